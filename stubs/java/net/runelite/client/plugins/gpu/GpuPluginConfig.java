/*
 * Each GPU setting sits in a static field behind a plain getter and setter, so values last only as
 * long as this JVM and are stored exactly as given, with no range check. RuneLite's
 * GpuPluginConfig is instead an interface whose values its config manager supplies.
 */
package net.runelite.client.plugins.gpu;

import net.runelite.client.plugins.gpu.config.AntiAliasingMode;
import net.runelite.client.plugins.gpu.config.ColorBlindMode;
import net.runelite.client.plugins.gpu.config.UIScalingMode;

/**
 * Stand-in for the GPU renderer's configuration (the renderer is not rebuilt): the values the
 * settings files load and save.
 */
public final class GpuPluginConfig {

    /**
     * How frames wait for the display.
     */
    public enum SyncMode {
        OFF, ON, ADAPTIVE
    }

    private static int drawDistance = 25;
    private static boolean smoothBanding;
    private static AntiAliasingMode antiAliasingMode = AntiAliasingMode.DISABLED;
    private static UIScalingMode uiScalingMode = UIScalingMode.LINEAR;
    private static int fogDepth;
    private static boolean useComputeShaders;
    private static int anisotropicFilteringLevel;
    private static ColorBlindMode colorBlindMode = ColorBlindMode.NONE;
    private static boolean brightTextures;
    private static boolean unlockFps;
    private static SyncMode syncMode = SyncMode.ON;
    private static int fpsTarget = 60;

    private GpuPluginConfig() {
    }

    public static int getDrawDistance() { return drawDistance; }
    public static void setDrawDistance(int value) { drawDistance = value; }
    public static boolean isSmoothBanding() { return smoothBanding; }
    public static void setSmoothBanding(boolean value) { smoothBanding = value; }
    public static AntiAliasingMode getAntiAliasingMode() { return antiAliasingMode; }
    public static void setAntiAliasingMode(AntiAliasingMode value) { antiAliasingMode = value; }
    public static UIScalingMode getUiScalingMode() { return uiScalingMode; }
    public static void setUiScalingMode(UIScalingMode value) { uiScalingMode = value; }
    public static int getFogDepth() { return fogDepth; }
    public static void setFogDepth(int value) { fogDepth = value; }
    public static boolean useComputeShaders() { return useComputeShaders; }
    public static void setUseComputeShaders(boolean value) { useComputeShaders = value; }
    public static int getAnisotropicFilteringLevel() { return anisotropicFilteringLevel; }
    public static void setAnisotropicFilteringLevel(int value) { anisotropicFilteringLevel = value; }
    public static ColorBlindMode getColorBlindMode() { return colorBlindMode; }
    public static void setColorBlindMode(ColorBlindMode value) { colorBlindMode = value; }
    public static boolean isBrightTextures() { return brightTextures; }
    public static void setBrightTextures(boolean value) { brightTextures = value; }
    public static boolean isUnlockFps() { return unlockFps; }
    public static void setUnlockFps(boolean value) { unlockFps = value; }
    public static SyncMode getSyncMode() { return syncMode; }
    public static void setSyncMode(SyncMode value) { syncMode = value; }
    public static int getFpsTarget() { return fpsTarget; }
    public static void setFpsTarget(int value) { fpsTarget = value; }
}
