package client.ui.panel.settings;

import app.ClientConfig;
import client.interfaces.settings.panels.GroundItemSettings;
import client.settings.SettingsStore;
import client.ui.components.scroll.ScrollablePanel;
import client.ui.layout.ScrollBarSizer;

import javax.swing.JPanel;

/**
 * The settings tab's ground items sub-panel: the colour of ground item names and the value an item
 * needs to be named.
 */
public final class GroundItemsPanel {

    private static final JPanel panel = new JPanel();
    private static final JPanel content = new JPanel();

    private GroundItemsPanel() {
    }

    public static JPanel create() {
        ScrollBarSizer.add(70, panel, content, new ScrollablePanel(content), null);
        ScrollBarSizer.addColor(10, "Colour", content, () -> ClientConfig.groundItemColor, color -> {
            ClientConfig.groundItemColor = color;
            GroundItemSettings.applyColor();
            SettingsStore.saveSettings();
        });
        ScrollBarSizer.addNumber(40, 90, "Minimum value", 0, Integer.MAX_VALUE, null, content, () -> ClientConfig.groundItemValue, value -> {
            ClientConfig.groundItemValue = value;
            GroundItemSettings.applyValue();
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
