package client.ui.settings;

import javax.swing.JPanel;

/**
 * The world side tab, a titled view.
 */
public final class WorldPanel {

    private WorldPanel() {
    }

    public static JPanel build() {
        return PanelFactory.create("World", "The game world you play on");
    }
}
