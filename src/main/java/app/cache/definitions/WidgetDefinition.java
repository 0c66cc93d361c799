package app.cache.definitions;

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
     * Reloads the interfaces after a setting that changes them; the table holds nothing built
     * from such a setting, so there is nothing to reload.
     */
    public static void reset() {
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
