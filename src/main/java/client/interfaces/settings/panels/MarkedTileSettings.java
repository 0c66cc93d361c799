package client.interfaces.settings.panels;

/**
 * The in-game settings interface's panel for the marked tile colour
 * (ClientConfig.markedTileColor). The client reads the ClientConfig fields where it uses them, so
 * applying a loaded value has nothing more to update until the interface shows it.
 */
public final class MarkedTileSettings {

    private MarkedTileSettings() {
    }

    public static void apply() {
    }
}
