package app.cache.definitions;

import app.Client;
import app.engine.ui.ImageSprite;

/**
 * An interface (widget) definition; the table is indexed by widget id and may hold nulls. It is
 * null until the interfaces are loaded.
 */
public final class WidgetDefinition {

    public static WidgetDefinition[] definitions;

    public int childId;
    public int[] childIds;
    public int[] childX;
    public int[] childY;
    public int contentWidth;
    public int contentHeight;
    public int viewWidth;
    public int viewHeight;
    public int scrollX;
    public int scrollY;
    public int offsetX;
    public int offsetY;

    /**
     * Button scripts: an op of 5 sets variable [0][1] to requiredValues[0].
     */
    public int[][] scripts;
    public int[] requiredValues;
    public String text = "";
    public int textColor;
    public Dropdown optionDropdown;
    /**
     * An item container's slots: stackCounts holds each slot's item id + 1 (0 for an empty slot),
     * itemIds the amount in it.
     */
    public int[] stackCounts;
    public int[] itemIds;
    public ImageSprite sprite;
    public boolean hidden;
    public String[] menuOptions;
    /**
     * A chat dialog's header text.
     */
    public String xOffset = "";
    public static int promptStyle;

    /**
     * Reloads the interfaces after a setting that changes them; the table holds nothing built
     * from such a setting, so there is nothing to reload.
     */
    public static void reset() {
    }

    public int[] getStackCounts() {
        return stackCounts;
    }

    /**
     * Shows the container again after the bank search changed; its slots are drawn from
     * stackCounts and itemIds each frame, so nothing is kept to rebuild.
     */
    public void refresh() {
    }

    /**
     * Opens the chat dialog id under the header text. The client draws its dialogs in their own
     * style (SmeltDialog), so the style, font, colour and flags are not kept.
     */
    public static void openPrompt(int id, String header, int style, int font, int color, boolean centred, boolean shadowed) {
        definitions[id].xOffset = header;
        Client.GameClientState.activeInterface = id;
    }

    /**
     * An interface's option dropdown: its options and the one chosen.
     */
    public static final class Dropdown {

        private final String[] options;
        private String selected;

        public Dropdown(String[] options) {
            this.options = options;
        }

        public String[] getOptions() {
            return options;
        }

        public void select(String option) {
            selected = option;
        }
    }
}
