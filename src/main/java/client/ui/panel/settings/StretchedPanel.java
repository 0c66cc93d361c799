/*
 * Binds stretched-mode scaling to Client's getters and setters: fast scaling, keeping the aspect
 * ratio, and the scaling factor. Every change goes through apply, which sets the value, re-applies
 * the stretch and then saves.
 */
package client.ui.panel.settings;

import app.Client;
import client.settings.SettingsStore;
import client.ui.components.scroll.ScrollablePanel;
import client.ui.layout.ScrollBarSizer;

import javax.swing.JPanel;

import net.runelite.client.plugins.config.Units;

/**
 * The settings tab's stretched mode sub-panel: how the game view is scaled to the canvas.
 */
public final class StretchedPanel {

    private static final JPanel panel = new JPanel();
    private static final JPanel content = new JPanel();

    private StretchedPanel() {
    }

    public static JPanel create() {
        ScrollBarSizer.add(100, panel, content, new ScrollablePanel(content), null);
        ScrollBarSizer.addCheck(10, "Fast scaling", content, () -> Client.isStretchedFast(), on -> apply(() -> Client.setStretchedFast(on)));
        ScrollBarSizer.addCheck(40, "Keep aspect ratio", content, () -> Client.isStretchedKeepAspectRatio(), on -> apply(() -> Client.setStretchedKeepAspectRatio(on)));
        // The scaling factor's bounds are 50 and 400, in percent.
        ScrollBarSizer.addNumber(70, 80, "Scaling factor", 50, 400, Units.PERCENT, content, () -> Client.getScalingFactor(), factor -> apply(() -> Client.setScalingFactor(factor)));
        return panel;
    }

    /**
     * Shows the stored values in the view's controls.
     */
    public static void refresh() {
        ScrollBarSizer.show(content);
    }

    /**
     * applyStretch runs after the setter, so it works from the value just set. The save comes
     * last, so it stores what is now in effect.
     */
    private static void apply(Runnable change) {
        change.run();
        Client.GameClientState.applyStretch(true);
        SettingsStore.saveSettings();
    }
}
