package net.runelite.client.plugins.gpu;

/**
 * Stand-in for the GPU renderer plug-in, which is not rebuilt: only whether it is switched on.
 */
public final class GpuPlugin {

    public static boolean isGpuEnabled;

    private GpuPlugin() {
    }
}
