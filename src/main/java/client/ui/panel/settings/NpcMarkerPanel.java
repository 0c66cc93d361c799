/*
 * Binds how a marked NPC is drawn to ClientConfig. Three independent checkboxes (hull, tile and
 * outline) allow any mix to be on, and a colour row sets the colour. Each setter runs through
 * save, which writes the field and then persists it with the marked-NPC store.
 */
package client.ui.panel.settings;

import app.ClientConfig;
import client.settings.SettingsStore;
import client.ui.components.scroll.ScrollablePanel;
import client.ui.layout.ScrollBarSizer;

import javax.swing.JPanel;

/**
 * The settings tab's NPC markers sub-panel: how a marked NPC is drawn, and in which colour.
 */
public final class NpcMarkerPanel {

    private static final JPanel panel = new JPanel();
    private static final JPanel content = new JPanel();

    private NpcMarkerPanel() {
    }

    public static JPanel create() {
        ScrollBarSizer.add(130, panel, content, new ScrollablePanel(content), null);
        ScrollBarSizer.addCheck(10, "Hull", content, () -> ClientConfig.enableMarkedNpcHull, on -> save(() -> ClientConfig.enableMarkedNpcHull = on));
        ScrollBarSizer.addCheck(40, "Tile", content, () -> ClientConfig.enableMarkedNpcTile, on -> save(() -> ClientConfig.enableMarkedNpcTile = on));
        ScrollBarSizer.addCheck(70, "Outline", content, () -> ClientConfig.enableMarkedNpcOutline, on -> save(() -> ClientConfig.enableMarkedNpcOutline = on));
        ScrollBarSizer.addColor(100, "Colour", content, () -> ClientConfig.markedNpcColor, color -> save(() -> ClientConfig.markedNpcColor = color));
        return panel;
    }

    /**
     * Shows the stored values in the view's controls.
     */
    public static void refresh() {
        ScrollBarSizer.show(content);
    }

    /**
     * The field is written before saveMarkedNpcs runs, so the save carries the new value. These
     * options go to the marked-NPC store, not to saveSettings.
     */
    private static void save(Runnable change) {
        change.run();
        SettingsStore.saveMarkedNpcs();
    }
}
