package net.runelite.client.plugins.hd.config;

/**
 * Stand-in for the texture resolution setting of the HD renderer, which is not rebuilt: its choices.
 */
public enum TextureResolution {
    RES_128, RES_256
}
