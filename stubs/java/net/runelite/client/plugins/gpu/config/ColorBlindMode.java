package net.runelite.client.plugins.gpu.config;

/**
 * Stand-in for the colour-blindness setting of the GPU and HD renderers, which are not rebuilt: its choices.
 */
public enum ColorBlindMode {
    NONE, PROTANOPE, DEUTERANOPE, TRITANOPE
}
