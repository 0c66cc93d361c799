package app;

import java.awt.Color;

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

    /**
     * Settings (SettingsStore keeps them in settings.json and the settings/ files).
     */
    public static boolean closeWarning;
    /**
     * When the close warning asks: 0 always, 1 only while logged in.
     */
    public static int closeMode;
    public static boolean loginMusic;
    public static boolean enableMusic;
    public static int playerAttackOptionPriority;
    public static int npcAttackOptionPriority;
    public static boolean enableShiftDrop;
    public static boolean menuEntrySwapper;
    public static boolean swapItemBuryOption;
    public static boolean swapItemCleanOption;
    public static boolean npcShiftWalkOption;
    public static boolean npcSwapLeftOption;
    public static boolean namesAboveHeads;
    public static boolean hpAboveHeads;
    public static boolean hiscoreLookup;
    public static boolean enableGroundItemNames;
    public static Color groundItemColor = Color.WHITE;
    public static int groundItemValue;
    public static boolean itemTooltips;
    public static boolean itemTooltipOnly;
    public static boolean itemTooltipMouseWheel;
    public static int itemTooltipsMode;
    public static boolean itemTooltipStatsDiff;
    public static boolean itemTooltipStatsDetails;
    public static boolean animateChatIcons;
    public static boolean animateInvTextures;
    public static boolean combatOverlayBox;
    public static boolean bountyHunterInterface;
    public static boolean enableOrbs;
    public static boolean displayFps;
    public static boolean hitmarks554;
    public static boolean enableRoofs;
    public static boolean nightmareCurse;
    public static boolean inventoryTags;
    public static boolean filterKillcounts;
    public static String[] filterStarts = {};
    public static String[] filterEnds = {};
    public static boolean enableMarkedTiles;
    public static Color markedTileColor = Color.YELLOW;
    public static boolean enableMarkedNpcs;
    public static boolean enableMarkedNpcHull;
    public static boolean enableMarkedNpcTile;
    public static boolean enableMarkedNpcOutline;
    public static Color markedNpcColor = Color.CYAN;

    private ClientConfig() {
    }
}
