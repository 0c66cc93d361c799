package net.runelite.client.plugins.config;

/**
 * Stand-in for the plugin config's units: the suffix a spinner row shows after its value.
 */
public final class Units {

    public static final String TILES = " tiles";
    public static final String PERCENT = "%";

    private Units() {
    }
}
