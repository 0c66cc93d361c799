package client.interfaces.settings.panels;

/**
 * The in-game settings interface's panel for the ground item colour and value
 * (ClientConfig.groundItemColor, groundItemValue). The client reads the ClientConfig fields where
 * it uses them, so applying a loaded value has nothing more to update until the interface shows
 * it.
 */
public final class GroundItemSettings {

    private GroundItemSettings() {
    }

    public static void applyColor() {
    }

    public static void applyValue() {
    }
}
