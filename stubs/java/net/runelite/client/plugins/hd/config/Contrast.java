package net.runelite.client.plugins.hd.config;

/**
 * Stand-in for the contrast setting of the HD renderer, which is not rebuilt: its choices.
 */
public enum Contrast {
    LOW, DEFAULT, HIGH
}
