package app.cache.definitions;

import app.Client;
import app.engine.ui.ImageSprite;
import app.io.ByteReader;

import com.google.a.b.Archive;

import java.util.Arrays;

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
     * An item container's slots: itemIds holds each slot's item id + 1 (0 for an empty slot),
     * amounts the amount in it.
     */
    public int[] itemIds;
    public int[] amounts;
    public ImageSprite sprite;
    public boolean hidden;
    public String[] menuOptions;
    /**
     * A chat dialog's header text.
     */
    public String header = "";
    public static int promptStyle;

    /**
     * Reads the interfaces from interfaces.dat of the config archive (big-endian): u16 count, then
     * for each interface its u16 id and its fields, each an opcode with its values, ended by 0:
     * 1 text (a string ended by 0), 2 text colour (24-bit RGB), 3 children (u8 n, then n x u16 id,
     * u16 x, u16 y), 4 scroll area (u16 content width, content height, view width, view height),
     * 5 button script (u16 variable, u16 value: a click sets the variable to the value), 6 item
     * slots (u16 n), 7 hidden. Interfaces the table already holds and the file doesn't stay.
     * Without the file the interfaces stay unloaded.
     */
    public static void load(Archive config) {
        byte[] data = config.read("interfaces.dat");
        if (data == null) {
            return;
        }
        ByteReader in = new ByteReader(data);
        WidgetDefinition[] table = Arrays.copyOf(definitions == null ? new WidgetDefinition[0] : definitions, 65536);
        for (int count = in.readUnsignedShort(); count > 0; count--) {
            WidgetDefinition def = new WidgetDefinition();
            def.childId = in.readUnsignedShort();
            table[def.childId] = def;
            int opcode = in.readUnsignedByte();
            while (opcode != 0) {
                if (opcode == 1) {
                    def.text = in.readString();
                } else if (opcode == 2) {
                    def.textColor = in.readColor();
                } else if (opcode == 3) {
                    int children = in.readUnsignedByte();
                    def.childIds = new int[children];
                    def.childX = new int[children];
                    def.childY = new int[children];
                    for (int i = 0; i < children; i++) {
                        def.childIds[i] = in.readUnsignedShort();
                        def.childX[i] = in.readUnsignedShort();
                        def.childY[i] = in.readUnsignedShort();
                    }
                } else if (opcode == 4) {
                    def.contentWidth = in.readUnsignedShort();
                    def.contentHeight = in.readUnsignedShort();
                    def.viewWidth = in.readUnsignedShort();
                    def.viewHeight = in.readUnsignedShort();
                } else if (opcode == 5) {
                    def.scripts = new int[][] { { 5, in.readUnsignedShort() } };
                    def.requiredValues = new int[] { in.readUnsignedShort() };
                } else if (opcode == 6) {
                    int slots = in.readUnsignedShort();
                    def.itemIds = new int[slots];
                    def.amounts = new int[slots];
                } else if (opcode == 7) {
                    def.hidden = true;
                }
                opcode = in.readUnsignedByte();
            }
        }
        definitions = table;
    }

    /**
     * Reloads the interfaces after a setting that changes them; the table holds nothing built
     * from such a setting, so there is nothing to reload.
     */
    public static void reset() {
    }

    public int[] getItemIds() {
        return itemIds;
    }

    /**
     * Shows the container again after the bank search changed; its slots are drawn from
     * itemIds and amounts each frame, so nothing is kept to rebuild.
     */
    public void refresh() {
    }

    /**
     * Opens the chat dialog id under the header text. The client draws its dialogs in their own
     * style (SmeltDialog), so the style, font, colour and flags are not kept.
     */
    public static void openPrompt(int id, String header, int style, int font, int color, boolean centred, boolean shadowed) {
        definitions[id].header = header;
        Client.GameClientState.activeInterface = id;
    }

    /**
     * An interface's option dropdown: its options. Nothing here draws the dropdown; the chosen
     * option is kept by the settings (ClientConfig's attack option priorities).
     */
    public static final class Dropdown {

        private final String[] options;

        public Dropdown(String[] options) {
            this.options = options;
        }

        public String[] getOptions() {
            return options;
        }

        public void select(String option) {
        }
    }
}
