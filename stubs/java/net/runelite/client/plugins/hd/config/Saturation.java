package net.runelite.client.plugins.hd.config;

/**
 * Stand-in for the saturation setting of the HD renderer, which is not rebuilt: its choices.
 */
public enum Saturation {
    LOW, DEFAULT, HIGH
}
