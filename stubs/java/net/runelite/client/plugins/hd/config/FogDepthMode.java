package net.runelite.client.plugins.hd.config;

/**
 * Stand-in for the fog depth mode setting of the HD renderer, which is not rebuilt: its choices.
 */
public enum FogDepthMode {
    DYNAMIC, STATIC
}
