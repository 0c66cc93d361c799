package net.runelite.client.plugins.hd.config;

/**
 * Stand-in for the default sky colour setting of the HD renderer, which is not rebuilt: its choices.
 */
public enum HdSkyColor {
    DEFAULT, BLUE, BLACK
}
