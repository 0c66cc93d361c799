package client.interfaces.settings.panels;

/**
 * The in-game settings interface's panel for the close-warning mode (ClientConfig.closeMode). The
 * client reads the ClientConfig fields where it uses them, so applying a loaded value has nothing
 * more to update until the interface shows it.
 */
public final class CloseSettings {

    private CloseSettings() {
    }

    public static void apply() {
    }
}
