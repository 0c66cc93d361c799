/*
 * Binds the item tooltip options in ClientConfig to four checkboxes and one number row. Each
 * change runs through apply, which writes the field, calls ItemTooltipSettings.apply and then
 * saves the general settings. This order means both later steps see the new value.
 */
package client.ui.panel.settings;

import app.ClientConfig;
import client.interfaces.settings.panels.ItemTooltipSettings;
import client.settings.SettingsStore;
import client.ui.components.scroll.ScrollablePanel;
import client.ui.layout.ScrollBarSizer;

import javax.swing.JPanel;

/**
 * The settings tab's mouse tooltips sub-panel: the item tooltip options.
 */
public final class TooltipPanel {

    private static final JPanel panel = new JPanel();
    private static final JPanel content = new JPanel();

    private TooltipPanel() {
    }

    public static JPanel create() {
        ScrollBarSizer.add(160, panel, content, new ScrollablePanel(content), null);
        ScrollBarSizer.addCheck(10, "Items only", content, () -> ClientConfig.itemTooltipOnly, on -> apply(() -> ClientConfig.itemTooltipOnly = on));
        ScrollBarSizer.addCheck(40, "Mouse wheel", content, () -> ClientConfig.itemTooltipMouseWheel, on -> apply(() -> ClientConfig.itemTooltipMouseWheel = on));
        // The mode is entered as a number with bounds 0 and 2, not picked from named choices.
        ScrollBarSizer.addNumber(70, 60, "Mode", 0, 2, null, content, () -> ClientConfig.itemTooltipsMode, mode -> apply(() -> ClientConfig.itemTooltipsMode = mode));
        ScrollBarSizer.addCheck(100, "Stats difference", content, () -> ClientConfig.itemTooltipStatsDiff, on -> apply(() -> ClientConfig.itemTooltipStatsDiff = on));
        ScrollBarSizer.addCheck(130, "Stats details", content, () -> ClientConfig.itemTooltipStatsDetails, on -> apply(() -> ClientConfig.itemTooltipStatsDetails = on));
        return panel;
    }

    /**
     * Shows the stored values in the view's controls.
     */
    public static void refresh() {
        ScrollBarSizer.show(content);
    }

    /**
     * All five rows share this helper, so a row added through apply gets the same write, apply and
     * save sequence.
     */
    private static void apply(Runnable change) {
        change.run();
        ItemTooltipSettings.apply();
        SettingsStore.saveSettings();
    }
}
