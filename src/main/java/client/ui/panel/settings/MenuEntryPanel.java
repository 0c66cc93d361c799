/*
 * Edits the menu entry swapper with four checkboxes bound to ClientConfig flags, saved through
 * save. It also has a list row that shows and edits the per-NPC option map in Client.npcOptions.
 * That list converts between the map and name=option strings in both directions, and its edits go
 * to saveNpcOptions rather than the general settings.
 */
package client.ui.panel.settings;

import app.Client;
import app.ClientConfig;
import client.settings.SettingsStore;
import client.ui.components.scroll.ScrollablePanel;
import client.ui.layout.ScrollBarSizer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.swing.JPanel;

/**
 * The settings tab's menu entry swapper sub-panel: the swaps, and the option each named NPC puts
 * first (as name=option pairs).
 */
public final class MenuEntryPanel {

    private static final JPanel panel = new JPanel();
    private static final JPanel content = new JPanel();

    private MenuEntryPanel() {
    }

    public static JPanel create() {
        ScrollBarSizer.add(160, panel, content, new ScrollablePanel(content), null);
        ScrollBarSizer.addCheck(10, "Bury items", content, () -> ClientConfig.swapItemBuryOption, on -> save(() -> ClientConfig.swapItemBuryOption = on));
        ScrollBarSizer.addCheck(40, "Clean items", content, () -> ClientConfig.swapItemCleanOption, on -> save(() -> ClientConfig.swapItemCleanOption = on));
        ScrollBarSizer.addCheck(70, "Shift-click walk on NPCs", content, () -> ClientConfig.npcShiftWalkOption, on -> save(() -> ClientConfig.npcShiftWalkOption = on));
        ScrollBarSizer.addCheck(100, "Swap NPC left option", content, () -> ClientConfig.npcSwapLeftOption, on -> save(() -> ClientConfig.npcSwapLeftOption = on));
        // The getter flattens the map in its iteration order, so an entry Banker → 2 shows as
        // "Banker=2".
        ScrollBarSizer.addList(130, "NPC options", content,
                () -> {
                    List<String> pairs = new ArrayList<>();
                    for (Map.Entry<String, Integer> option : Client.npcOptions.entrySet()) {
                        pairs.add(option.getKey() + "=" + option.getValue());
                    }
                    return pairs.toArray(new String[0]);
                },
                pairs -> {
                    // The LinkedHashMap keeps the list's order. A repeated name overwrites the
                    // earlier option but keeps its first position.
                    Map<String, Integer> options = new LinkedHashMap<>();
                    for (String pair : pairs) {
                        // Splitting at the last '=' lets a name contain '=' itself. Both sides are
                        // trimmed, so "Banker = 2" gives key "Banker" and option 2. A pair with no
                        // '=', or with a non-numeric option, throws here, before npcOptions is
                        // replaced.
                        int at = pair.lastIndexOf('=');
                        options.put(pair.substring(0, at).trim(), Integer.valueOf(pair.substring(at + 1).trim()));
                    }
                    // The whole map is swapped in at once, not edited in place.
                    Client.npcOptions = options;
                    SettingsStore.saveNpcOptions();
                });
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
        SettingsStore.saveSettings();
    }
}
