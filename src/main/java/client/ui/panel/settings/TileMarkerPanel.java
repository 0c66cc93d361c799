package client.ui.panel.settings;

import client.ui.components.scroll.ScrollablePanel;
import client.ui.layout.ScrollBarSizer;

import javax.swing.JPanel;

/**
 * The settings tab's tile markers sub-panel, a titled view.
 */
public final class TileMarkerPanel {

    private static final JPanel panel = new JPanel();
    private static final JPanel content = new JPanel();

    private TileMarkerPanel() {
    }

    public static JPanel create() {
        ScrollBarSizer.add(0, panel, content, new ScrollablePanel(content), null);
        return panel;
    }
}
