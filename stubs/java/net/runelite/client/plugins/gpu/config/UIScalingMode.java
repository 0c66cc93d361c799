package net.runelite.client.plugins.gpu.config;

/**
 * Stand-in for the UI scaling setting of the GPU and HD renderers, which are not rebuilt: its choices.
 */
public enum UIScalingMode {
    NEAREST, LINEAR, BICUBIC
}
