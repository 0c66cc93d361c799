package net.runelite.client.plugins.gpu.config;

/**
 * Stand-in for the anti-aliasing setting of the GPU and HD renderers, which are not rebuilt: its choices.
 */
public enum AntiAliasingMode {
    DISABLED, MSAA_2, MSAA_4, MSAA_8
}
