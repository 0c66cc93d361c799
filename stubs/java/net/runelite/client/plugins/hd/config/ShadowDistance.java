package net.runelite.client.plugins.hd.config;

/**
 * Stand-in for the shadow distance setting of the HD renderer, which is not rebuilt: its choices.
 */
public enum ShadowDistance {
    NEAR, MEDIUM, FAR
}
