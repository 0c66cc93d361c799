package net.runelite.client.plugins.hd.config;

/**
 * Stand-in for the dynamic lights setting of the HD renderer, which is not rebuilt: its choices.
 */
public enum MaxDynamicLights {
    NONE, FEW, SOME, MANY
}
