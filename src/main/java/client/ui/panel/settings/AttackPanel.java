package client.ui.panel.settings;

import app.ClientConfig;
import app.cache.definitions.WidgetDefinition;
import client.interfaces.settings.panels.AttackOptionSettings;
import client.settings.SettingsStore;
import client.ui.components.scroll.ScrollablePanel;
import client.ui.layout.ScrollBarSizer;

import javax.swing.JPanel;

/**
 * The settings tab's attack options sub-panel: the option a click on a player, or on an NPC, puts
 * first, as the in-game dropdowns of interfaces 42554 and 42556 offer them.
 */
public final class AttackPanel {

    private static final JPanel panel = new JPanel();
    private static final JPanel content = new JPanel();

    private AttackPanel() {
    }

    public static JPanel create() {
        ScrollBarSizer.add(70, panel, content, new ScrollablePanel(content), null);
        AttackOptionSettings.preparePlayerOptions();
        AttackOptionSettings.prepareNpcOptions();
        ScrollBarSizer.addChoice(10, 150, "Players", WidgetDefinition.definitions[42554].optionDropdown.getOptions(), content,
                () -> ClientConfig.playerAttackOptionPriority, priority -> {
                    ClientConfig.playerAttackOptionPriority = priority;
                    select(42554, priority);
                });
        ScrollBarSizer.addChoice(40, 150, "NPCs", WidgetDefinition.definitions[42556].optionDropdown.getOptions(), content,
                () -> ClientConfig.npcAttackOptionPriority, priority -> {
                    ClientConfig.npcAttackOptionPriority = priority;
                    select(42556, priority);
                });
        return panel;
    }

    /**
     * Shows the stored values in the view's controls.
     */
    public static void refresh() {
        ScrollBarSizer.show(content);
    }

    /**
     * Selects the option priority in the dropdown of interface id, and saves the priority.
     */
    private static void select(int id, int priority) {
        WidgetDefinition.Dropdown dropdown = WidgetDefinition.definitions[id].optionDropdown;
        dropdown.select(dropdown.getOptions()[priority]);
        SettingsStore.saveSettings();
    }
}
