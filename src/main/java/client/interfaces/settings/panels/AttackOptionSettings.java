package client.interfaces.settings.panels;

import app.cache.definitions.WidgetDefinition;

import java.util.Arrays;

/**
 * The in-game settings interface's attack-option dropdowns: interface 42554 for players and 42556
 * for NPCs. A stored priority is an index into their options.
 */
public final class AttackOptionSettings {

    private static final String[] OPTIONS = { "Depends on combat levels", "Always right-click",
            "Left-click where available", "Hidden" };

    private AttackOptionSettings() {
    }

    public static void preparePlayerOptions() {
        prepare(42554);
    }

    public static void prepareNpcOptions() {
        prepare(42556);
    }

    /**
     * Gives the interface its dropdown of the options, adding the interface to the table when the
     * cache has not loaded it.
     */
    private static void prepare(int id) {
        WidgetDefinition[] table = WidgetDefinition.definitions == null ? new WidgetDefinition[0] : WidgetDefinition.definitions;
        if (table.length <= id) {
            WidgetDefinition.definitions = table = Arrays.copyOf(table, id + 1);
        }
        if (table[id] == null) {
            table[id] = new WidgetDefinition();
        }
        table[id].optionDropdown = new WidgetDefinition.Dropdown(OPTIONS);
    }
}
