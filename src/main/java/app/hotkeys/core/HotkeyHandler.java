package app.hotkeys.core;

import app.Client;

/**
 * Client hotkeys: a key bound to a sidebar slot opens that slot.
 */
public final class HotkeyHandler {

    /**
     * Key code bound to each sidebar slot, 0 when none; the saved key bindings fill it.
     */
    public static final int[] slotKeys = new int[Client.widgetIds.length];

    private HotkeyHandler() {
    }

    /**
     * Returns true when the key was a hotkey and is consumed.
     */
    public static boolean handle(int keyCode) {
        for (int slot = 0; slot < slotKeys.length; slot++) {
            if (keyCode != 0 && slotKeys[slot] == keyCode) {
                Client.widgetSlot = slot;
                Client.widgetsDirty = true;
                return true;
            }
        }
        return false;
    }
}
