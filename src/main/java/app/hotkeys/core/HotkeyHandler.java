package app.hotkeys.core;

/**
 * Client hotkeys.
 */
public final class HotkeyHandler {

    private HotkeyHandler() {
    }

    /**
     * Returns true when the key was a hotkey and is consumed.
     */
    public static boolean handle(int keyCode) {
        return false;
    }
}
