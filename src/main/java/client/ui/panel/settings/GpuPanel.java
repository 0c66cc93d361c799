/*
 * Builds the GPU settings view as a column of labelled rows. Each row is bound to one
 * GpuPluginConfig property through a getter lambda that reads it and a setter lambda that writes
 * it. Every setter goes through save, so a change reaches the config first and is then persisted
 * with the GPU settings. refresh redraws the rows from the stored values.
 */
package client.ui.panel.settings;

import client.settings.SettingsStore;
import client.ui.components.scroll.ScrollablePanel;
import client.ui.layout.ScrollBarSizer;

import javax.swing.JPanel;

import net.runelite.client.plugins.config.Units;
import net.runelite.client.plugins.gpu.GpuPluginConfig;
import net.runelite.client.plugins.gpu.config.AntiAliasingMode;
import net.runelite.client.plugins.gpu.config.ColorBlindMode;
import net.runelite.client.plugins.gpu.config.UIScalingMode;

/**
 * The settings tab's GPU sub-panel: the GPU renderer's configuration.
 */
public final class GpuPanel {

    private static final JPanel panel = new JPanel();
    private static final JPanel content = new JPanel();

    private GpuPanel() {
    }

    public static JPanel create() {
        // The height, 370, is the last row's offset, 340, plus the 30-unit step between rows, the
        // same rule the other settings sub-panels follow.
        ScrollBarSizer.add(370, panel, content, new ScrollablePanel(content), null);
        // Draw distance passes 0 and 90 as its bounds, in tiles.
        ScrollBarSizer.addNumber(10, 85, "Draw distance", 0, 90, Units.TILES, content, () -> GpuPluginConfig.getDrawDistance(), value -> save(() -> GpuPluginConfig.setDrawDistance(value)));
        ScrollBarSizer.addCheck(40, "Smooth banding", content, () -> GpuPluginConfig.isSmoothBanding(), on -> save(() -> GpuPluginConfig.setSmoothBanding(on)));
        // Choice rows work by index. The getter turns the current mode into its ordinal, and the
        // setter maps an index back through values(), so both directions depend on the enum's
        // declaration order. For example, picking index 1 sets AntiAliasingMode.values()[1].
        ScrollBarSizer.addChoice(70, 85, "Anti-Aliasing", AntiAliasingMode.values(), content, () -> GpuPluginConfig.getAntiAliasingMode().ordinal(),
                index -> save(() -> GpuPluginConfig.setAntiAliasingMode(AntiAliasingMode.values()[index])));
        ScrollBarSizer.addChoice(100, 130, "UI Scaling", UIScalingMode.values(), content, () -> GpuPluginConfig.getUiScalingMode().ordinal(),
                index -> save(() -> GpuPluginConfig.setUiScalingMode(UIScalingMode.values()[index])));
        ScrollBarSizer.addNumber(130, 80, "Fog depth", 0, 100, Units.TILES, content, () -> GpuPluginConfig.getFogDepth(), value -> save(() -> GpuPluginConfig.setFogDepth(value)));
        ScrollBarSizer.addCheck(160, "Compute shaders", content, () -> GpuPluginConfig.useComputeShaders(), on -> save(() -> GpuPluginConfig.setUseComputeShaders(on)));
        // Anisotropic filtering passes no unit, with bounds 0 and 16.
        ScrollBarSizer.addNumber(190, 60, "Anisotropic filtering", 0, 16, null, content, () -> GpuPluginConfig.getAnisotropicFilteringLevel(),
                value -> save(() -> GpuPluginConfig.setAnisotropicFilteringLevel(value)));
        ScrollBarSizer.addChoice(220, 80, "Colorblindness", ColorBlindMode.values(), content, () -> GpuPluginConfig.getColorBlindMode().ordinal(),
                index -> save(() -> GpuPluginConfig.setColorBlindMode(ColorBlindMode.values()[index])));
        ScrollBarSizer.addCheck(250, "Bright textures", content, () -> GpuPluginConfig.isBrightTextures(), on -> save(() -> GpuPluginConfig.setBrightTextures(on)));
        ScrollBarSizer.addCheck(280, "Unlock FPS", content, () -> GpuPluginConfig.isUnlockFps(), on -> save(() -> GpuPluginConfig.setUnlockFps(on)));
        ScrollBarSizer.addChoice(310, 80, "V-Sync mode", GpuPluginConfig.SyncMode.values(), content, () -> GpuPluginConfig.getSyncMode().ordinal(),
                index -> save(() -> GpuPluginConfig.setSyncMode(GpuPluginConfig.SyncMode.values()[index])));
        // The FPS target's lower bound is 1, not 0 as in the other number rows.
        ScrollBarSizer.addNumber(340, 60, "FPS Target (Vsync off)", 1, 999, null, content, () -> GpuPluginConfig.getFpsTarget(), value -> save(() -> GpuPluginConfig.setFpsTarget(value)));
        return panel;
    }

    /**
     * Shows the stored values in the view's controls.
     */
    public static void refresh() {
        ScrollBarSizer.show(content);
    }

    /**
     * The change runs before saveGpuSettings, so the save sees the new value.
     */
    private static void save(Runnable change) {
        change.run();
        SettingsStore.saveGpuSettings();
    }
}
