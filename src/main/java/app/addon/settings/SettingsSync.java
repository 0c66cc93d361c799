package app.addon.settings;

import app.Client;

/**
 * Brings the client's settings up to date before input is handled.
 */
public final class SettingsSync {

    private SettingsSync() {
    }

    /**
     * Keeps the size the canvas asks for in step with the stretched-mode setting, so a press is
     * mapped onto the canvas that setting gives.
     */
    public static void sync() {
        Client.GameClientState.applyStretch(false);
    }
}
