package client.ui.panel.settings;

import javax.swing.JPanel;

/**
 * The settings tab's control panel, shown in the tab slot by SettingsPanel.refresh.
 */
public final class ControlPanel {

    private static final JPanel panel = new JPanel();

    private ControlPanel() {
    }

    public static JPanel get() {
        return panel;
    }
}
