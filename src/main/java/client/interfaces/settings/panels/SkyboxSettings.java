package client.interfaces.settings.panels;

/**
 * The skybox colour setting: whether the sky is drawn in a colour of the player's choosing, that
 * colour, and the default colour it starts from.
 */
public final class SkyboxSettings {

    public static boolean enabled;
    public static String color = "#FF000000";
    private static String defaultColor = "#FF000000";

    private SkyboxSettings() {
    }

    public static void setEnabled(boolean enabled) {
        SkyboxSettings.enabled = enabled;
    }

    public static String getDefault() {
        return defaultColor;
    }

    public static void setDefault(String color) {
        defaultColor = color;
    }

    public static void setColor(String color) {
        SkyboxSettings.color = color;
    }
}
