/*
 * Edits the sky colour and its default as text rows. Each entry is parsed and reformatted as hex
 * before it is stored, and then the general settings are saved.
 */
package client.ui.panel.settings;

import client.interfaces.settings.panels.SkyboxSettings;
import client.interfaces.util.ColorFormat;
import client.settings.SettingsStore;
import client.ui.components.scroll.ScrollablePanel;
import client.ui.layout.ScrollBarSizer;

import javax.swing.JPanel;

/**
 * The settings tab's skybox colour sub-panel: the sky's colour and the default it starts from.
 */
public final class SkyboxPanel {

    private static final JPanel panel = new JPanel();
    private static final JPanel content = new JPanel();

    private SkyboxPanel() {
    }

    public static JPanel create() {
        ScrollBarSizer.add(70, panel, content, new ScrollablePanel(content), null);
        ScrollBarSizer.addText(10, 90, "Colour", content, () -> SkyboxSettings.color, text -> {
            // Because the parsed text is passed through toHex, the stored colour is always in the
            // form toHex produces, whatever form was typed.
            SkyboxSettings.setColor(ColorFormat.toHex(ColorFormat.parse(text)));
            SettingsStore.saveSettings();
        });
        // This getter calls getDefault rather than reading a field, unlike the colour row above.
        ScrollBarSizer.addText(40, 90, "Default colour", content, () -> SkyboxSettings.getDefault(), text -> {
            SkyboxSettings.setDefault(ColorFormat.toHex(ColorFormat.parse(text)));
            SettingsStore.saveSettings();
        });
        return panel;
    }

    /**
     * Shows the stored values in the view's controls.
     */
    public static void refresh() {
        ScrollBarSizer.show(content);
    }
}
