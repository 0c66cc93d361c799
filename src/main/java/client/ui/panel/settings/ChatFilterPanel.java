package client.ui.panel.settings;

import app.ClientConfig;
import client.settings.SettingsStore;
import client.ui.components.scroll.ScrollablePanel;
import client.ui.layout.ScrollBarSizer;

import javax.swing.JPanel;

/**
 * The settings tab's game chat filter sub-panel: filtering kill counts, and the words that start or
 * end a filtered message.
 */
public final class ChatFilterPanel {

    private static final JPanel panel = new JPanel();
    private static final JPanel content = new JPanel();

    private ChatFilterPanel() {
    }

    public static JPanel create() {
        ScrollBarSizer.add(100, panel, content, new ScrollablePanel(content), null);
        ScrollBarSizer.addCheck(10, "Kill counts", content, () -> ClientConfig.filterKillcounts, on -> save(() -> ClientConfig.filterKillcounts = on));
        ScrollBarSizer.addList(40, "Starting with", content, () -> ClientConfig.filterStarts, words -> save(() -> ClientConfig.filterStarts = words));
        ScrollBarSizer.addList(70, "Ending with", content, () -> ClientConfig.filterEnds, words -> save(() -> ClientConfig.filterEnds = words));
        return panel;
    }

    /**
     * Shows the stored values in the view's controls.
     */
    public static void refresh() {
        ScrollBarSizer.show(content);
    }

    private static void save(Runnable change) {
        change.run();
        SettingsStore.saveChatFilters();
    }
}
