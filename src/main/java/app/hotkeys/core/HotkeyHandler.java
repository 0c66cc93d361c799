package app.hotkeys.core;

import app.Client;

import client.input.keys.KeyBindings;

import java.awt.event.KeyEvent;

/**
 * Client hotkeys: the function key bound to a side tab (KeyBindings) opens that tab's sidebar slot.
 */
public final class HotkeyHandler {

    private HotkeyHandler() {
    }

    /**
     * Returns true when the key was a hotkey and is consumed.
     */
    public static boolean handle(int keyCode) {
        for (int slot = 0; slot < KeyBindings.bindings.length; slot++) {
            if (KeyBindings.bindings[slot] != 0 && keyCode == KeyEvent.VK_F1 + KeyBindings.bindings[slot] - 1) {
                Client.widgetSlot = slot;
                Client.widgetsDirty = true;
                return true;
            }
        }
        return false;
    }
}
