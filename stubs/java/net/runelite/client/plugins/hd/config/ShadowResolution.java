package net.runelite.client.plugins.hd.config;

/**
 * Stand-in for the shadow quality setting of the HD renderer, which is not rebuilt: its choices.
 */
public enum ShadowResolution {
    RES_1024, RES_2048, RES_4096
}
