package net.arikia.dev.drpc;

/**
 * Stand-in for the Discord rich-presence library. Discord is not reached from here: the stand-in
 * only keeps the application id and the presence last sent, until it is released.
 */
public final class DiscordRPC {

    public static String applicationId;
    public static DiscordRichPresence presence;

    private DiscordRPC() {
    }

    public static void discordInitialize(String appId, DiscordEventHandlers handlers, boolean autoRegister) {
        applicationId = appId;
    }

    public static void discordUpdatePresence(DiscordRichPresence richPresence) {
        presence = richPresence;
    }

    /**
     * Releases the connection.
     */
    public static void discordShutdown() {
        applicationId = null;
        presence = null;
    }
}
