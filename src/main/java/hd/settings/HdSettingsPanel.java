/*
 * Builds a scrolling Swing settings page for the HD renderer and keeps its controls in step with
 * HdPluginConfig. buildPanel lays rows out top to bottom on the static contentPanel by advancing a
 * y offset. It registers the scroll geometry with ScrollBarSizer and passes each control with a
 * handler that writes the new value into HdPluginConfig and then calls
 * SettingsStore.saveHdSettings. loadConfigValues works the other way, copying current config
 * values into the controls. All widgets are static fields shared by both methods, and the five
 * spinners exist only after buildPanel has run.
 */
package hd.settings;

import app.settings.SettingsPanel;
import client.settings.SettingsStore;
import client.ui.layout.ScrollBarSizer;
import client.ui.components.scroll.ScrollablePanel;

import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SwingConstants;

import net.runelite.client.plugins.config.Units;
import net.runelite.client.plugins.gpu.GpuPluginConfig;
import net.runelite.client.plugins.gpu.config.AntiAliasingMode;
import net.runelite.client.plugins.gpu.config.ColorBlindMode;
import net.runelite.client.plugins.gpu.config.UIScalingMode;
import net.runelite.client.plugins.hd.HdPlugin;
import net.runelite.client.plugins.hd.HdPluginConfig;
import net.runelite.client.plugins.hd.config.Contrast;
import net.runelite.client.plugins.hd.config.FogDepthMode;
import net.runelite.client.plugins.hd.config.HdSkyColor;
import net.runelite.client.plugins.hd.config.MaxDynamicLights;
import net.runelite.client.plugins.hd.config.Saturation;
import net.runelite.client.plugins.hd.config.ShadowDistance;
import net.runelite.client.plugins.hd.config.ShadowResolution;
import net.runelite.client.plugins.hd.config.TextureResolution;
import net.runelite.client.ui.FontManager;

/**
 * Every member is static, so all callers share one outer panel, one content panel and one set of
 * controls, whichever code path reaches them first.
 */
public final class HdSettingsPanel
{
    /**
     * getPanel hands out this outer panel, while buildPanel returns contentPanel. Both are handed
     * to ScrollBarSizer together with scrollPane, which wraps contentPanel when the class loads.
     */
    private static JPanel panel = new JPanel();
    /**
     * buildPanel adds every label, header and control here and returns this panel to its caller.
     */
    private static JPanel contentPanel = new JPanel();
    /**
     * Static fields initialise in textual order, so contentPanel must stay declared above this
     * line; otherwise scrollPane would be built around a null panel.
     */
    private static ScrollablePanel scrollPane = new ScrollablePanel(contentPanel);

    /**
     * The five spinners stay null until buildPanel stores what ScrollBarSizer.add returns. That is
     * why loadConfigValues checks them before use.
     */
    private static JSpinner drawDistanceSpinner;
    private static JSpinner anisotropicSpinner;
    private static JSpinner fpsTargetSpinner;
    private static JSpinner colorIntensitySpinner;
    private static JSpinner brightnessSpinner;
    /**
     * Unlike the spinners, every check box is created at class load. buildPanel only hands the
     * existing instance to ScrollBarSizer, so these fields keep the same object for the life of
     * the class.
     */
    private static JCheckBox unlockFpsBox = new JCheckBox();
    private static JCheckBox flashingEffectsBox = new JCheckBox();

    /**
     * Each combo box is filled at class load with every constant of its enum, in declaration
     * order. The element type is Enum<...>, so getSelectedItem returns Object and each handler
     * casts it back to the concrete enum before passing it to its HdPluginConfig setter.
     */
    private static JComboBox<Enum<AntiAliasingMode>> antiAliasingBox = new JComboBox<>(AntiAliasingMode.values());
    private static JComboBox<Enum<UIScalingMode>> uiScalingBox = new JComboBox<>(UIScalingMode.values());
    private static JComboBox<Enum<GpuPluginConfig.SyncMode>> syncModeBox = new JComboBox<>(GpuPluginConfig.SyncMode.values());
    private static JComboBox<Enum<ColorBlindMode>> colorBlindBox = new JComboBox<>(ColorBlindMode.values());
    private static JComboBox<Enum<Saturation>> saturationBox = new JComboBox<>(Saturation.values());
    private static JComboBox<Enum<Contrast>> contrastBox = new JComboBox<>(Contrast.values());

    /**
     * Lighting-section check boxes; their handlers in buildPanel copy isSelected into the matching
     * HdPluginConfig setter.
     */
    private static JCheckBox projectileLightsBox = new JCheckBox();
    private static JCheckBox npcLightsBox = new JCheckBox();
    private static JCheckBox atmosphericLightsBox = new JCheckBox();
    private static JCheckBox shadowsBox = new JCheckBox();
    private static JCheckBox expandShadowDrawBox = new JCheckBox();
    private static JCheckBox hideBakedEffectsBox = new JCheckBox();

    /**
     * Lighting-section choices; loadConfigValues selects the current config constant and
     * buildPanel's handlers write the selection back.
     */
    private static JComboBox<Enum<MaxDynamicLights>> maxDynamicLightsBox = new JComboBox<>(MaxDynamicLights.values());
    private static JComboBox<Enum<ShadowResolution>> shadowResolutionBox = new JComboBox<>(ShadowResolution.values());
    private static JComboBox<Enum<ShadowDistance>> shadowDistanceBox = new JComboBox<>(ShadowDistance.values());

    /**
     * Assigned in buildPanel from the "Static fog depth" row, so it is null before that call.
     */
    private static JSpinner fogDepthSpinner;
    private static JCheckBox groundFogBox = new JCheckBox();

    /**
     * Environment-section check boxes, from sky override through the legacy grey colours, each
     * paired with one boolean in HdPluginConfig.
     */
    private static JCheckBox overrideSkyBox = new JCheckBox();
    private static JCheckBox objectTexturesBox = new JCheckBox();
    private static JCheckBox groundTexturesBox = new JCheckBox();
    private static JCheckBox groundBlendingBox = new JCheckBox();
    private static JCheckBox underwaterCausticsBox = new JCheckBox();
    private static JCheckBox tzhaarHdBox = new JCheckBox();
    private static JCheckBox legacyGreyBox = new JCheckBox();

    /**
     * Environment-section enum choices for fog depth mode, default sky colour and texture
     * resolution.
     */
    private static JComboBox<Enum<FogDepthMode>> fogDepthModeBox = new JComboBox<>(FogDepthMode.values());
    private static JComboBox<Enum<HdSkyColor>> defaultSkyColorBox = new JComboBox<>(HdSkyColor.values());
    private static JComboBox<Enum<TextureResolution>> textureResolutionBox = new JComboBox<>(TextureResolution.values());

    /**
     * Miscellaneous section: the cache-size spinner is created by buildPanel, while the five check
     * boxes exist from class load.
     */
    private static JSpinner modelCacheSizeSpinner;
    private static JCheckBox macosIntelBox = new JCheckBox();
    private static JCheckBox hdInfernalBox = new JCheckBox();
    private static JCheckBox clearCacheBox = new JCheckBox();
    private static JCheckBox modelBatchingBox = new JCheckBox();
    private static JCheckBox modelCachingBox = new JCheckBox();

    /**
     * Returns the same outer panel instance on every call, whether or not buildPanel has filled
     * anything yet.
     */
    public static JPanel getPanel()
    {
        return panel;
    }

    /**
     * Copies each current HdPluginConfig value into its control, in a fixed order that does not
     * match the row order of buildPanel. Spinners are skipped while still null, so calling this
     * before buildPanel updates only the check boxes and combo boxes. The spinners then keep the
     * defaults given to ScrollBarSizer until this method runs again. Nothing here calls
     * SettingsStore directly.
     */
    public static void loadConfigValues()
    {
        // Draw distance
        if (drawDistanceSpinner != null)
            drawDistanceSpinner.setValue(HdPluginConfig.getDrawDistance());
        // Anti aliasing
        if (antiAliasingBox != null)
            antiAliasingBox.setSelectedItem(HdPluginConfig.getAntiAliasingMode());
        // UI Scaling mode
        if (uiScalingBox != null)
            uiScalingBox.setSelectedItem(HdPluginConfig.getUiScalingMode());
        // Anisotropic filtering
        if (anisotropicSpinner != null)
            anisotropicSpinner.setValue(HdPluginConfig.getAnisotropicFilteringLevel());
        // Brightness
        if (brightnessSpinner != null)
            brightnessSpinner.setValue(HdPluginConfig.getBrightness());
        // Saturation
        if (saturationBox != null)
            saturationBox.setSelectedItem(HdPluginConfig.getSaturation());
        // Contrast
        if (contrastBox != null)
            contrastBox.setSelectedItem(HdPluginConfig.getContrast());
        // CBM
        if (colorBlindBox != null)
            colorBlindBox.setSelectedItem(HdPluginConfig.getColorBlindMode());
        // CBM Intensity
        if (colorIntensitySpinner != null)
            colorIntensitySpinner.setValue(HdPluginConfig.getColorBlindnessIntensity());
        // Flashing effect
        if (flashingEffectsBox != null)
            flashingEffectsBox.setSelected(HdPluginConfig.isFlashingEffects());
        // Unlock FPS
        if (unlockFpsBox != null)
            unlockFpsBox.setSelected(HdPluginConfig.isUnlockFps());
        // FPS
        if (fpsTargetSpinner != null)
            fpsTargetSpinner.setValue(HdPluginConfig.getFpsTarget());
        // SyncMode
        if (syncModeBox != null)
            syncModeBox.setSelectedItem(HdPluginConfig.getSyncMode());
        // MaxDynamicLights
        if (maxDynamicLightsBox != null)
            maxDynamicLightsBox.setSelectedItem(HdPluginConfig.getMaxDynamicLights());
        // projectileLights
        if (projectileLightsBox != null)
            projectileLightsBox.setSelected(HdPluginConfig.isProjectileLights());
        // npcLights
        if (npcLightsBox != null)
            npcLightsBox.setSelected(HdPluginConfig.isNpcLights());
        // atmosphericLighting
        if (atmosphericLightsBox != null)
            atmosphericLightsBox.setSelected(HdPluginConfig.isAtmosphericLighting());
        // shadow enabled
        if (shadowsBox != null)
            shadowsBox.setSelected(HdPluginConfig.isShadowsEnabled());
        // shadow resolution
        if (shadowResolutionBox != null)
            shadowResolutionBox.setSelectedItem(HdPluginConfig.getShadowResolution());
        // shadow distance
        if (shadowDistanceBox != null)
            shadowDistanceBox.setSelectedItem(HdPluginConfig.getShadowDistance());
        // expand shadow draw
        if (expandShadowDrawBox != null)
            expandShadowDrawBox.setSelected(HdPluginConfig.isExpandShadowDraw());
        // hide fake shadows
        if (hideBakedEffectsBox != null)
            hideBakedEffectsBox.setSelected(HdPluginConfig.isHideBakedEffects());
        // fog depth mode
        if (fogDepthModeBox != null)
            fogDepthModeBox.setSelectedItem(HdPluginConfig.getFogDepthMode());
        // fog depth
        if (fogDepthSpinner != null)
            fogDepthSpinner.setValue(HdPluginConfig.getFogDepth());
        // ground fog
        if (groundFogBox != null)
            groundFogBox.setSelected(HdPluginConfig.isGroundFog());
        //default sky color
        if (defaultSkyColorBox != null)
            defaultSkyColorBox.setSelectedItem(HdPluginConfig.getDefaultSkyColor());
        // override default sky color
        if (overrideSkyBox != null)
            overrideSkyBox.setSelected(HdPluginConfig.isOverrideSky());
        // objectTextures
        if (objectTexturesBox != null)
            objectTexturesBox.setSelected(HdPluginConfig.isObjectTextures());
        // groundTextures
        if (groundTexturesBox != null)
            groundTexturesBox.setSelected(HdPluginConfig.isGroundTextures());
        // textureResolution
        if (textureResolutionBox != null)
            textureResolutionBox.setSelectedItem(HdPluginConfig.getTextureResolution());
        // groundBlending
        if (groundBlendingBox != null)
            groundBlendingBox.setSelected(HdPluginConfig.isGroundBlending());
        // underwaterCaustics
        if (underwaterCausticsBox != null)
            underwaterCausticsBox.setSelected(HdPluginConfig.isUnderwaterCaustics());
        // TzHaar HD
        if (tzhaarHdBox != null)
            tzhaarHdBox.setSelected(HdPluginConfig.isTzhaarHD());
        // LegacyGreyColors
        if (legacyGreyBox != null)
            legacyGreyBox.setSelected(HdPluginConfig.enableLegacyGreyColors());
        // macosIntelWorkaround
        if (macosIntelBox != null)
            macosIntelBox.setSelected(HdPluginConfig.isMacosIntelWorkaround());
        // hdInfernalTexture
        if (hdInfernalBox != null)
            hdInfernalBox.setSelected(HdPluginConfig.isHdInfernalTexture());
        // modelBatching
        if (modelBatchingBox != null)
            modelBatchingBox.setSelected(HdPluginConfig.enableModelBatching());
        // modelCaching
        if (modelCachingBox != null)
            modelCachingBox.setSelected(HdPluginConfig.enableModelCaching());
        // loadingClearCache
        if (clearCacheBox != null)
            clearCacheBox.setSelected(HdPluginConfig.isLoadingClearCache());
        // modelCacheSize
        if (modelCacheSizeSpinner != null)
            modelCacheSizeSpinner.setValue(HdPluginConfig.getModelCacheSizeMiB());
    }

    /**
     * Lays out the whole page and returns contentPanel, not the outer panel from getPanel. Rows
     * are added only and never removed, and the spinner fields are reassigned. Any components from
     * an earlier call therefore stay on the shared contentPanel. Every handler follows the same
     * pattern: read the control, call one HdPluginConfig setter, then call
     * SettingsStore.saveHdSettings.
     */
    public static JPanel buildPanel() {


        // Any value of HdPlugin.sysBits other than exactly "64", including null, counts as 32-bit.
        // Calling equals on the literal keeps a null sysBits from throwing.
        final int is32Bit = "64".equals(HdPlugin.sysBits) ? 0 : 1;

        // extra room for the 32-bit warning label
        final int maxScroll = 1325 + (is32Bit != 0 ? 130 : 0);
        // Scroll height is 1325, or 1455 with the warning. The last row lands at y = 1297 without
        // the warning (7 plus 43 steps of 30), or 1427 with it. In both cases that is 28 pixels
        // below the last row's top edge. Adding or removing a row without changing 1325 shifts
        // that margin by 30.
        ScrollBarSizer.add(maxScroll, panel, contentPanel, scrollPane, SettingsPanel.SettingsConfig.HD);

        // The start value makes the first header land at y = 7 after the 30-pixel step below. With
        // the warning, the 130-pixel shift moves it to -23 + 130 + 30 = 137.
        int y = -23;

        // Only the 32-bit case shows this label. It occupies the top of contentPanel, and every
        // later row is pushed down by the extra 130 pixels.
        if (0 != is32Bit) {
            // Swing renders label text that starts with <html> as HTML, so the <b> and <br> tags
            // give bold text and line breaks inside the fixed label box.
            JLabel compatibility = new JLabel("<html><b>Warning!</b><br>Your client appears to run in <b>32-bit</b>.<br>If this is incorrect please make sure you installed the 64-bit (x64) java, otherwise this could lead to significant (performance) issues while using HD.</html>");
            compatibility.setHorizontalAlignment(SwingConstants.LEFT);
            compatibility.setForeground(Color.BLACK);
            compatibility.setBackground(new Color(0xFE, 0xDE, 0x00));
            // Without setOpaque(true) a JLabel does not paint its background, so the yellow fill
            // would not appear.
            compatibility.setOpaque(true);
            compatibility.setFont(FontManager.getRunescapeFont());
            // The label spans y = 7 to 127. The header then sits at 137, leaving a 10-pixel gap,
            // which is why the shift below is 130 and not 120.
            compatibility.setBounds(10, 7, 213, 120);
            contentPanel.add(compatibility);
            // This 130 must match the 130 added to maxScroll above, or the scroll height drifts
            // from the real content height.
            y += 130;
        }
        // Applied in both cases: it brings y to 7 without the warning or 137 with it, the position
        // of the "General" header.
        y += 30;

        // Headers use the same 30-pixel step as rows; each y += 30 below places exactly one header
        // or control row.
        ScrollBarSizer.addHeader(y, "General", contentPanel);
        y += 30;

        // The lambda reads drawDistanceSpinner at event time, after the assignment has finished.
        // Referring to the field inside its own initialiser therefore works, because it is a
        // static field and not a local. The three numbers follow the default, minimum, maximum
        // order seen on the model cache row.
        drawDistanceSpinner = ScrollBarSizer.add(y, 85, "Draw distance",
                25, 0, 90,
                Units.TILES, contentPanel, event -> {
                    // Any exception from the Integer cast, the setter or the save is swallowed. A
                    // failed write leaves the spinner showing a value that HdPluginConfig did not
                    // receive, with no message shown.
                    try {
                        HdPluginConfig.setDrawDistance((Integer) drawDistanceSpinner.getValue());
                        // The save runs on every single change, so stepping a spinner several
                        // times writes the settings several times.
                        SettingsStore.saveHdSettings();
                    } catch (Exception ignored) {}
                });

        y += 30;
        // Overloads take a width argument before the label; the combo-box handlers have no try
        // block, so an exception from the cast or the save propagates out of the handler.
        ScrollBarSizer.add(y, 85, "Anti-Aliasing",
                antiAliasingBox,
                contentPanel, event -> {
                    // getSelectedItem returns Object; the cast is sound because antiAliasingBox
                    // only ever holds AntiAliasingMode constants from its values() array.
                    HdPluginConfig.setAntiAliasingMode((AntiAliasingMode) antiAliasingBox.getSelectedItem());
                    SettingsStore.saveHdSettings();
                });

        y += 30;
        // This overload adds a tooltip string between the label and the control; the row layout is
        // otherwise the same as the plain combo rows.
        ScrollBarSizer.add(y, 130, "UI Scaling", "Scaling function for the UI while in stretched mode",
                uiScalingBox,
                contentPanel, event -> {
                    HdPluginConfig.setUiScalingMode((UIScalingMode) uiScalingBox.getSelectedItem());
                    SettingsStore.saveHdSettings();
                });

        y += 30;
        // Passes null where other spinner rows pass a Units value, so this row shows no unit. The
        // range is 0 to 16 with a start of 0.
        anisotropicSpinner = ScrollBarSizer.add(y, 80, "Anisotropic filtering",
                0, 0, 16,
                null, contentPanel, event -> {
                    try {
                        HdPluginConfig.setAnisotropicFilteringLevel(((Integer) anisotropicSpinner.getValue()));
                        SettingsStore.saveHdSettings();
                    } catch (Exception ignored) {}
                });

        y += 30;
        // Default 20 within 1 to 50; the lower bound of 1 means the config can never receive 0
        // through this control.
        brightnessSpinner = ScrollBarSizer.add(y, 80, "Brightness",
                "Controls the brightness of environmental lights",
                20, 1, 50,
                null, contentPanel, event -> {
                    try {
                        HdPluginConfig.setBrightness(((Integer) brightnessSpinner.getValue()));
                        SettingsStore.saveHdSettings();
                    } catch (Exception ignored) {}
                });

        y += 30;
        // Saturation and contrast share the width of 80 used by most enum rows, and both cast back
        // to their own enum in the handler.
        ScrollBarSizer.add(y, 80, "Saturation", "Controls the saturation of the game image",
                saturationBox,
                contentPanel, event -> {
                    HdPluginConfig.setSaturation(((Saturation) saturationBox.getSelectedItem()));
                    SettingsStore.saveHdSettings();
                });

        y += 30;
        ScrollBarSizer.add(y, 80, "Contrast", "Controls the contrast of the game image",
                contrastBox,
                contentPanel, event -> {
                    HdPluginConfig.setContrast(((Contrast) contrastBox.getSelectedItem()));
                    SettingsStore.saveHdSettings();
                });

        y += 30;
        // The colour-blind choice and the intensity spinner below are independent rows; nothing
        // here links the intensity to the chosen mode.
        ScrollBarSizer.add(y, 80, "Colorblindness",
                "Adjusts colors based on the selected colorblindness",
                colorBlindBox,
                contentPanel, event -> {
                    HdPluginConfig.setColorBlindMode((ColorBlindMode) colorBlindBox.getSelectedItem());
                    SettingsStore.saveHdSettings();
                });

        y += 30;
        // Uses Units.PERCENT and runs from 0 to 100, starting at full strength of 100.
        colorIntensitySpinner = ScrollBarSizer.add(y, 85, "Color intensity",
                "Specifies how intense the color blindness adjustments should be",
                100, 0, 100,
                Units.PERCENT, contentPanel, event -> {
                    try {
                        HdPluginConfig.setColorBlindnessIntensity(((Integer) colorIntensitySpinner.getValue()));
                        SettingsStore.saveHdSettings();
                    } catch (Exception ignored) {}
                });

        y += 30;
        // Check-box rows use an overload with no width argument and take an AbstractAction instead
        // of a lambda.
        ScrollBarSizer.add(y, "Flashing Effects",
                "Enable effects like lightning strikes",
                flashingEffectsBox, contentPanel,
                new AbstractAction() {
                    @Override
                    public final void actionPerformed(final ActionEvent actionEvent) {
                        // isSelected is read when the action fires, so the saved value is the box
                        // state at that moment.
                        HdPluginConfig.setFlashingEffects(flashingEffectsBox.isSelected());
                        SettingsStore.saveHdSettings();
                    }
                }
        );

        y += 30;
        // Independent of the FPS target row; each check box and the spinner below keep separate
        // config values.
        ScrollBarSizer.add(y, "Unlock FPS",
                "Disable the 50 FPS limit",
                unlockFpsBox, contentPanel,
                new AbstractAction() {
                    @Override
                    public final void actionPerformed(final ActionEvent actionEvent) {
                        HdPluginConfig.setUnlockFps(unlockFpsBox.isSelected());
                        SettingsStore.saveHdSettings();
                    }
                }
        );

        y += 30;
        // Range 1 to 999 with a start of 60; the catch block is the same as on the other spinner
        // rows.
        fpsTargetSpinner = ScrollBarSizer.add(y, 80, "FPS Target (Vsync off)",
                "Target fps limit (only works with vsync disabled)",
                60, 1, 999,
                null, contentPanel, event -> {
                    try {
                        HdPluginConfig.setFpsTarget(((Integer) fpsTargetSpinner.getValue()));
                        SettingsStore.saveHdSettings();
                    }catch (Exception ignored) {}
                });

        y += 30;
        // SyncMode is a nested enum of GpuPluginConfig, unlike the HD-specific enums used by the
        // other rows.
        ScrollBarSizer.add(y, 80, "V-Sync mode",
                "Sync your frames with your displays refresh rate",
                syncModeBox,
                contentPanel, event -> {
                    HdPluginConfig.setSyncMode((GpuPluginConfig.SyncMode) syncModeBox.getSelectedItem());
                    SettingsStore.saveHdSettings();
                });


        // The "Lighting" header lands at y = 427 without the warning (7 + 14 × 30).
        y += 30;
        ScrollBarSizer.addHeader(y, "Lighting", contentPanel);

        y += 30;
        ScrollBarSizer.add(y, 80, "Dynamic lights", "The max amount of dynamic lights visible at once",
                maxDynamicLightsBox,
                contentPanel, event -> {
                    // The cast relies on maxDynamicLightsBox holding only MaxDynamicLights
                    // constants, as set at class load.
                    HdPluginConfig.setMaxDynamicLights((MaxDynamicLights) maxDynamicLightsBox.getSelectedItem());
                    SettingsStore.saveHdSettings();
                });


        y += 30;
        ScrollBarSizer.add(y, "Projectile lights",
                "Adds dynamic lighting to some projectiles",
                projectileLightsBox, contentPanel,
                new AbstractAction() {
                    @Override
                    public final void actionPerformed(final ActionEvent actionEvent) {
                        HdPluginConfig.setProjectileLights(projectileLightsBox.isSelected());
                        SettingsStore.saveHdSettings();
                    }
                }
        );

        y += 30;
        ScrollBarSizer.add(y, "NPC lights",
                "Adds dynamic lighting to some NPCs",
                npcLightsBox, contentPanel,
                new AbstractAction() {
                    @Override
                    public final void actionPerformed(final ActionEvent actionEvent) {
                        HdPluginConfig.setNpcLights(npcLightsBox.isSelected());
                        SettingsStore.saveHdSettings();
                    }
                }
        );

        y += 30;
        ScrollBarSizer.add(y, "Atmospheric lights",
                "Change environmental lighting based on current area",
                atmosphericLightsBox, contentPanel,
                new AbstractAction() {
                    @Override
                    public final void actionPerformed(final ActionEvent actionEvent) {
                        HdPluginConfig.setAtmosphericLighting(atmosphericLightsBox.isSelected());
                        SettingsStore.saveHdSettings();
                    }
                }
        );

        y += 30;
        ScrollBarSizer.add(y, "Shadows",
                "Enable fully dynamic shadows",
                shadowsBox, contentPanel,
                new AbstractAction() {
                    @Override
                    public final void actionPerformed(final ActionEvent actionEvent) {
                        // Shadow quality, distance and expand-draw rows below stay editable
                        // whatever this box holds; no row here is enabled or disabled by another.
                        HdPluginConfig.setShadowsEnabled(shadowsBox.isSelected());
                        SettingsStore.saveHdSettings();
                    }
                }
        );

        y += 30;
        // Widths differ per row (100 here, 60 for distance below) and are passed straight through
        // to ScrollBarSizer.
        ScrollBarSizer.add(y, 100, "Shadow quality",
                "The resolution of the shadow map",
                shadowResolutionBox,
                contentPanel, event -> {
                    HdPluginConfig.setShadowResolution((ShadowResolution) shadowResolutionBox.getSelectedItem());
                    SettingsStore.saveHdSettings();
                });

        y += 30;
        ScrollBarSizer.add(y, 60, "Shadow distance",
                "The max draw distance for shadows",
                shadowDistanceBox,
                contentPanel, event -> {
                    HdPluginConfig.setShadowDistance((ShadowDistance) shadowDistanceBox.getSelectedItem());
                    SettingsStore.saveHdSettings();
                });

        y += 30;
        ScrollBarSizer.add(y, "Expand shadow draw",
                "Reduce shadows popping in and out at the edge of the screen by rendering a larger portion of the screen",
                expandShadowDrawBox, contentPanel,
                new AbstractAction() {
                    @Override
                    public final void actionPerformed(final ActionEvent actionEvent) {
                        HdPluginConfig.setExpandShadowDraw(expandShadowDrawBox.isSelected());
                        SettingsStore.saveHdSettings();
                    }
                }
        );

        y += 30;
        ScrollBarSizer.add(y, "Hide fake shadows",
                "Hide fake shadows and lighting often baked into the models",
                hideBakedEffectsBox, contentPanel,
                new AbstractAction() {
                    @Override
                    public final void actionPerformed(final ActionEvent actionEvent) {
                        HdPluginConfig.setHideBakedEffects(hideBakedEffectsBox.isSelected());
                        SettingsStore.saveHdSettings();
                    }
                }
        );


        // The "Environment" header lands at y = 727 without the warning (7 + 24 × 30).
        y += 30;
        ScrollBarSizer.addHeader(y, "Environment", contentPanel);

        y += 30;
        // The tooltip pairs this mode with the static fog depth spinner below. The spinner is
        // saved regardless of which mode is chosen.
        ScrollBarSizer.add(y, 80, "Fog depth mode",
                "Determines how fog depth is controlled, dynamic is based on the area and static uses the userdefined value",
                fogDepthModeBox,
                contentPanel, event -> {
                    HdPluginConfig.setFogDepthMode((FogDepthMode) fogDepthModeBox.getSelectedItem());
                    SettingsStore.saveHdSettings();
                });


        y += 30;
        // Range 0 to 100 tiles with a start of 0; the stored value comes from the spinner through
        // the same swallowed-exception path as the other spinners.
        fogDepthSpinner = ScrollBarSizer.add(y, 80, "Static fog depth",
                "Distance fog will start to appear from the map border",
                0, 0, 100,
                Units.TILES, contentPanel, event -> {
                    try {
                        HdPluginConfig.setFogDepth(((Integer) fogDepthSpinner.getValue()));
                        SettingsStore.saveHdSettings();
                    } catch (Exception ignored) {}
                });

        y += 30;
        ScrollBarSizer.add(y, "Ground fog",
                "Enables a height-based fog effect in certain areas",
                groundFogBox, contentPanel,
                new AbstractAction() {
                    @Override
                    public final void actionPerformed(final ActionEvent actionEvent) {
                        HdPluginConfig.setGroundFog(groundFogBox.isSelected());
                        SettingsStore.saveHdSettings();
                    }
                }
        );

        y += 30;
        // This overload has a width but no tooltip, like the anti-aliasing and UI scaling rows.
        ScrollBarSizer.add(y, 125, "Default sky color",
                defaultSkyColorBox,
                contentPanel, event -> {
                    HdPluginConfig.setDefaultSkyColor((HdSkyColor) defaultSkyColorBox.getSelectedItem());
                    SettingsStore.saveHdSettings();
                });

        y += 30;
        // Pairs with the default sky colour row above; both are saved separately on their own
        // changes.
        ScrollBarSizer.add(y, "Override sky color",
                "Forces the default sky color to be used in all areas",
                overrideSkyBox, contentPanel,
                new AbstractAction() {
                    @Override
                    public final void actionPerformed(final ActionEvent actionEvent) {
                        HdPluginConfig.setOverrideSky(overrideSkyBox.isSelected());
                        SettingsStore.saveHdSettings();
                    }
                }
        );

        y += 30;
        ScrollBarSizer.add(y, "Model textures",
                "Adds updated textures to some models",
                objectTexturesBox, contentPanel,
                new AbstractAction() {
                    @Override
                    public final void actionPerformed(final ActionEvent actionEvent) {
                        HdPluginConfig.setObjectTextures(objectTexturesBox.isSelected());
                        SettingsStore.saveHdSettings();
                    }
                }
        );


        y += 30;
        ScrollBarSizer.add(y, "Ground textures",
                "Adds updated textures to some ground tiles",
                groundTexturesBox, contentPanel,
                new AbstractAction() {
                    @Override
                    public final void actionPerformed(final ActionEvent actionEvent) {
                        HdPluginConfig.setGroundTextures(groundTexturesBox.isSelected());
                        SettingsStore.saveHdSettings();
                    }
                }
        );

        y += 30;
        // Texture resolution sits between the two texture check boxes and the blending row, in the
        // same column layout as the other enum rows.
        ScrollBarSizer.add(y, 80, "Texture resolution",
                "Controls the resolution used for all textures",
                textureResolutionBox,
                contentPanel, event -> {
                    HdPluginConfig.setTextureResolution((TextureResolution) textureResolutionBox.getSelectedItem());
                    SettingsStore.saveHdSettings();
                });


        y += 30;
        ScrollBarSizer.add(y, "Ground blending",
                "Controls if tile colors should blend into each other or have more distinct edges",
                groundBlendingBox, contentPanel,
                new AbstractAction() {
                    @Override
                    public final void actionPerformed(final ActionEvent actionEvent) {
                        HdPluginConfig.setGroundBlending(groundBlendingBox.isSelected());
                        SettingsStore.saveHdSettings();
                    }
                }
        );
        y += 30;
        ScrollBarSizer.add(y, "Underwater caustics",
                "Apply underwater lighting effects to simulate sunlight passing through waves",
                underwaterCausticsBox, contentPanel,
                new AbstractAction() {
                    @Override
                    public final void actionPerformed(final ActionEvent actionEvent) {
                        HdPluginConfig.setUnderwaterCaustics(underwaterCausticsBox.isSelected());
                        SettingsStore.saveHdSettings();
                    }
                }
        );

        y += 30;
        ScrollBarSizer.add(y, "HD TzHaar",
                "Recolors the TzHaar city to appear similair to the 2008 HD version",
                tzhaarHdBox, contentPanel,
                new AbstractAction() {
                    @Override
                    public final void actionPerformed(final ActionEvent actionEvent) {
                        HdPluginConfig.setTzhaarHD(tzhaarHdBox.isSelected());
                        SettingsStore.saveHdSettings();
                    }
                }
        );
        y += 30;
        // Adjacent Java string literals are joined at compile time into one HTML tooltip; the <br>
        // breaks it into two lines.
        ScrollBarSizer.add(y, "Legacy gray colors",
                "<html>Previously, HD attempted to reduce over-exposure by capping the maximum color brightness,<br>" +
                        "which changed white colors into dull shades of grey. This option brings back that old behaviour.</html>",
                legacyGreyBox, contentPanel,
                new AbstractAction() {
                    @Override
                    public final void actionPerformed(final ActionEvent actionEvent) {
                        HdPluginConfig.setLegacyGreyColors(legacyGreyBox.isSelected());
                        SettingsStore.saveHdSettings();
                    }
                }
        );



        // The "Miscellaneous" header lands at y = 1117 without the warning (7 + 37 × 30).
        y += 30;
        ScrollBarSizer.addHeader(y, "Miscellaneous", contentPanel);


        y += 30;
        ScrollBarSizer.add(y, "Fix colors/shading on MacOS with Intel",
                "Workaround for visual artifacts on some Intel GPU drivers on MacOS.",
                macosIntelBox, contentPanel,
                new AbstractAction() {
                    @Override
                    public final void actionPerformed(final ActionEvent actionEvent) {
                        HdPluginConfig.setMacosIntelWorkaround(macosIntelBox.isSelected());
                        SettingsStore.saveHdSettings();
                    }
                }
        );

        y += 30;
        ScrollBarSizer.add(y, "HD Infernal Texture",
                "Replaces all infernal textures with a high detail version",
                hdInfernalBox, contentPanel,
                new AbstractAction() {
                    @Override
                    public final void actionPerformed(final ActionEvent actionEvent) {
                        HdPluginConfig.setHdInfernalTexture(hdInfernalBox.isSelected());
                        SettingsStore.saveHdSettings();
                    }
                }
        );

        y += 30;
        // Batching and caching are separate booleans in HdPluginConfig, each saved as soon as its
        // box changes.
        ScrollBarSizer.add(y, "Enable model batching",
                "Model batching generally improves performance but could cause some graphical artifacts",
                modelBatchingBox, contentPanel,
                new AbstractAction() {
                    @Override
                    public final void actionPerformed(final ActionEvent actionEvent) {
                        HdPluginConfig.setModelBatching(modelBatchingBox.isSelected());
                        SettingsStore.saveHdSettings();
                    }
                }
        );


        y += 30;
        ScrollBarSizer.add(y, "Enable model caching",
                "Model caching improves performance but with increased memory usage",
                modelCachingBox, contentPanel,
                new AbstractAction() {
                    @Override
                    public final void actionPerformed(final ActionEvent actionEvent) {
                        HdPluginConfig.setModelCaching(modelCachingBox.isSelected());
                        SettingsStore.saveHdSettings();
                    }
                }
        );

        y += 30;
        // The numbers 2048, 256 and 16384 match the tooltip's stated default range. The tooltip
        // states the minimum and maximum, confirming the default, minimum, maximum argument order
        // used by every spinner row. The value is passed to setModelCacheSizeMiB unchanged.
        modelCacheSizeSpinner = ScrollBarSizer.add(y, 80, "Model cache size (MiB)",
                "<html>Size of the model cache in mebibytes (slightly more than megabytes).<br>Generally, 2048 MiB is plenty, with diminishing returns the higher you go.<br>Minimum=256 MiB, maximum=16384 MiB</html>",
                2048, 256, 16384,
                null, contentPanel, event -> {
                    try {
                        HdPluginConfig.setModelCacheSizeMiB((Integer) modelCacheSizeSpinner.getValue());
                        SettingsStore.saveHdSettings();
                    } catch (Exception ignored) {}
                });

        y += 30;
        // The last row, at y = 1297 without the warning or 1427 with it. maxScroll's 1325 and 1455
        // are measured against this position.
        ScrollBarSizer.add(y, "Clear cache when loading",
                "<html>Clear the model cache when the game loads a new scene.<br>" +
                        "This should generally only be used if the cache size is lower than 512 MiB,<br>" +
                        "because old model data may still be useful in the new scene.</html>",
                clearCacheBox, contentPanel,
                new AbstractAction() {
                    @Override
                    public final void actionPerformed(final ActionEvent actionEvent) {
                        HdPluginConfig.setLoadingClearCache(clearCacheBox.isSelected());
                        SettingsStore.saveHdSettings();
                    }
                }
        );

        // Returns the inner content panel, while getPanel returns the outer panel; both were
        // registered together with ScrollBarSizer at the start of this method.
        return contentPanel;
    }
}
