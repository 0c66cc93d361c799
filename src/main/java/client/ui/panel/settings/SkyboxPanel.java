package client.ui.panel.settings;

import client.ui.components.scroll.ScrollablePanel;
import client.ui.layout.ScrollBarSizer;

import javax.swing.JPanel;

/**
 * The settings tab's skybox colour sub-panel, a titled view.
 */
public final class SkyboxPanel {

    private static final JPanel panel = new JPanel();
    private static final JPanel content = new JPanel();

    private SkyboxPanel() {
    }

    public static JPanel create() {
        ScrollBarSizer.add(0, panel, content, new ScrollablePanel(content), null);
        return panel;
    }

    /**
     * Shows the stored values in the view's controls; the titled view has none yet.
     */
    public static void refresh() {
    }
}
