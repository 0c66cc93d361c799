package net.runelite.client.plugins.hd;

/**
 * Stand-in for the HD renderer plug-in, which is not rebuilt: whether it is switched on, and the
 * Java runtime's word size ("64" on a 64-bit runtime).
 */
public final class HdPlugin {

    public static boolean isGpuEnabled;
    public static String sysBits = System.getProperty("sun.arch.data.model");

    private HdPlugin() {
    }
}
