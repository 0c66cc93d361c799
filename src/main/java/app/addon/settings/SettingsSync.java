package app.addon.settings;

/**
 * Brings the client's settings up to date before input is handled.
 */
public final class SettingsSync {

    private SettingsSync() {
    }

    public static void sync() {
    }
}
