package client.input.keys;

/**
 * The keys that open the side tabs: one binding per tab, a function key number (1 for F1), or 0
 * for none.
 */
public final class KeyBindings {

    private static final int[] DEFAULTS = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 0, 0 };

    public static int[] bindings = DEFAULTS.clone();

    private KeyBindings() {
    }

    /**
     * Starts a load from the default bindings.
     */
    public static void prepare() {
        bindings = DEFAULTS.clone();
    }

    /**
     * The keyboard reads the bindings as they stand, so there is nothing more to apply.
     */
    public static void apply() {
    }
}
