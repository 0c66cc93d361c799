package client.ui.panel.settings;

import app.ClientConfig;
import client.interfaces.settings.panels.CloseSettings;
import client.settings.SettingsStore;
import client.ui.components.scroll.ScrollablePanel;
import client.ui.layout.ScrollBarSizer;

import javax.swing.JPanel;

/**
 * The settings tab's close warning sub-panel: when the warning asks before the client closes.
 */
public final class CloseWarningPanel {

    private static final JPanel panel = new JPanel();
    private static final JPanel content = new JPanel();

    private CloseWarningPanel() {
    }

    public static JPanel create() {
        ScrollBarSizer.add(40, panel, content, new ScrollablePanel(content), null);
        ScrollBarSizer.addChoice(10, 130, "Ask", new String[] { "Always", "Only while logged in" }, content,
                () -> ClientConfig.closeMode, mode -> {
                    ClientConfig.closeMode = mode;
                    CloseSettings.apply();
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
