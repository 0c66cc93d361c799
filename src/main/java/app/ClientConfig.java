package app;

/**
 * The client's configuration: start options and the settings that SettingsStore loads and saves.
 */
public final class ClientConfig {

    public static String clientName = "Game Client";
    public static String serverName = "Game Client";
    public static int clientVersion = 1;

    /**
     * Start options.
     */
    public static boolean localMode;
    public static int staffIdentifier;
    public static boolean primaryServer = true;
    public static boolean isSecondaryServer;

    /**
     * Port of the game server on this machine (stubs/servers/GameServer.java) that the client
     * connects to in local mode.
     */
    public static int gamePort = 43595;

    /**
     * Port of the download server on this machine (stubs/servers/FileServer.java) that the
     * updaters use in local mode.
     */
    public static int downloadPort = 43580;

    public static String localDownloadUrl() {
        return "http://127.0.0.1:" + downloadPort + "/";
    }

    /**
     * Theme of the loading bar: orange instead of blue.
     */
    public static boolean orangeTheme;

    public static boolean chatEnabledConfig = true;
    public static boolean escClose = true;
    public static boolean enableWASDCam;

    public static boolean alternateTextures;
    public static boolean reducedTextures;

    private ClientConfig() {
    }
}
