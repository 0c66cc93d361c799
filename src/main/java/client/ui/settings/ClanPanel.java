package client.ui.settings;

import javax.swing.JPanel;

/**
 * The clan side tab, a titled view.
 */
public final class ClanPanel {

    private ClanPanel() {
    }

    public static JPanel build() {
        return PanelFactory.create("Clan", "Your clan chat");
    }
}
