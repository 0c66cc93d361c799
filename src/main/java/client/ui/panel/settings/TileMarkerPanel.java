/*
 * Edits one setting, the colour of marked tiles. A pick writes ClientConfig.markedTileColor, then
 * calls MarkedTileSettings.apply, and then persists the colour with the marked-tile store rather
 * than the general settings.
 */
package client.ui.panel.settings;

import app.ClientConfig;
import client.interfaces.settings.panels.MarkedTileSettings;
import client.settings.SettingsStore;
import client.ui.components.scroll.ScrollablePanel;
import client.ui.layout.ScrollBarSizer;

import javax.swing.JPanel;

/**
 * The settings tab's tile markers sub-panel: the colour of marked tiles.
 */
public final class TileMarkerPanel {

    private static final JPanel panel = new JPanel();
    private static final JPanel content = new JPanel();

    private TileMarkerPanel() {
    }

    public static JPanel create() {
        // The height, 40, is the single row's offset, 10, plus the 30-unit row step.
        ScrollBarSizer.add(40, panel, content, new ScrollablePanel(content), null);
        ScrollBarSizer.addColor(10, "Colour", content, () -> ClientConfig.markedTileColor, color -> {
            ClientConfig.markedTileColor = color;
            MarkedTileSettings.apply();
            SettingsStore.saveMarkedTiles();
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
