/*
 * Each HD setting sits in a static field behind a plain getter and setter, so values last only as
 * long as this JVM and any value is stored as given, with no range or consistency check. The HD
 * plugin's own HdPluginConfig is instead an interface whose values its config manager supplies.
 * These fields are separate from GpuPluginConfig's. Setting drawDistance, fogDepth, fpsTarget,
 * syncMode or the shared enum settings here changes nothing there, even though syncMode reuses
 * GpuPluginConfig.SyncMode as its type.
 */
package net.runelite.client.plugins.hd;

import net.runelite.client.plugins.gpu.GpuPluginConfig;
import net.runelite.client.plugins.gpu.config.AntiAliasingMode;
import net.runelite.client.plugins.gpu.config.ColorBlindMode;
import net.runelite.client.plugins.gpu.config.UIScalingMode;
import net.runelite.client.plugins.hd.config.Contrast;
import net.runelite.client.plugins.hd.config.FogDepthMode;
import net.runelite.client.plugins.hd.config.HdSkyColor;
import net.runelite.client.plugins.hd.config.MaxDynamicLights;
import net.runelite.client.plugins.hd.config.Saturation;
import net.runelite.client.plugins.hd.config.ShadowDistance;
import net.runelite.client.plugins.hd.config.ShadowResolution;
import net.runelite.client.plugins.hd.config.TextureResolution;

/**
 * Stand-in for the HD renderer's configuration (the renderer is not rebuilt): the values the HD
 * settings panel shows and hd_settings.json keeps. The defaults are the panel's initial values.
 */
public final class HdPluginConfig {

    private static int drawDistance = 25;
    private static AntiAliasingMode antiAliasingMode = AntiAliasingMode.DISABLED;
    private static UIScalingMode uiScalingMode = UIScalingMode.LINEAR;
    private static int anisotropicFilteringLevel;
    private static int brightness = 20;
    private static Saturation saturation = Saturation.DEFAULT;
    private static Contrast contrast = Contrast.DEFAULT;
    private static ColorBlindMode colorBlindMode = ColorBlindMode.NONE;
    private static int colorBlindnessIntensity = 100;
    private static boolean flashingEffects;
    private static boolean unlockFps;
    private static int fpsTarget = 60;
    private static GpuPluginConfig.SyncMode syncMode = GpuPluginConfig.SyncMode.ON;
    private static MaxDynamicLights maxDynamicLights = MaxDynamicLights.SOME;
    private static boolean projectileLights;
    private static boolean npcLights;
    private static boolean atmosphericLighting;
    private static boolean shadowsEnabled;
    private static ShadowResolution shadowResolution = ShadowResolution.RES_2048;
    private static ShadowDistance shadowDistance = ShadowDistance.MEDIUM;
    private static boolean expandShadowDraw;
    private static boolean hideBakedEffects;
    private static FogDepthMode fogDepthMode = FogDepthMode.DYNAMIC;
    private static int fogDepth;
    private static boolean groundFog;
    private static HdSkyColor defaultSkyColor = HdSkyColor.DEFAULT;
    private static boolean overrideSky;
    private static boolean objectTextures;
    private static boolean groundTextures;
    private static TextureResolution textureResolution = TextureResolution.RES_256;
    private static boolean groundBlending;
    private static boolean underwaterCaustics;
    private static boolean tzhaarHD;
    private static boolean legacyGreyColors;
    private static boolean macosIntelWorkaround;
    private static boolean hdInfernalTexture;
    private static boolean modelBatching;
    private static boolean modelCaching;
    private static boolean loadingClearCache;
    private static int modelCacheSizeMiB = 2048;

    private HdPluginConfig() {
    }

    public static int getDrawDistance() { return drawDistance; }
    public static void setDrawDistance(int value) { drawDistance = value; }
    public static AntiAliasingMode getAntiAliasingMode() { return antiAliasingMode; }
    public static void setAntiAliasingMode(AntiAliasingMode value) { antiAliasingMode = value; }
    public static UIScalingMode getUiScalingMode() { return uiScalingMode; }
    public static void setUiScalingMode(UIScalingMode value) { uiScalingMode = value; }
    public static int getAnisotropicFilteringLevel() { return anisotropicFilteringLevel; }
    public static void setAnisotropicFilteringLevel(int value) { anisotropicFilteringLevel = value; }
    public static int getBrightness() { return brightness; }
    public static void setBrightness(int value) { brightness = value; }
    public static Saturation getSaturation() { return saturation; }
    public static void setSaturation(Saturation value) { saturation = value; }
    public static Contrast getContrast() { return contrast; }
    public static void setContrast(Contrast value) { contrast = value; }
    public static ColorBlindMode getColorBlindMode() { return colorBlindMode; }
    public static void setColorBlindMode(ColorBlindMode value) { colorBlindMode = value; }
    public static int getColorBlindnessIntensity() { return colorBlindnessIntensity; }
    public static void setColorBlindnessIntensity(int value) { colorBlindnessIntensity = value; }
    public static boolean isFlashingEffects() { return flashingEffects; }
    public static void setFlashingEffects(boolean value) { flashingEffects = value; }
    public static boolean isUnlockFps() { return unlockFps; }
    public static void setUnlockFps(boolean value) { unlockFps = value; }
    public static int getFpsTarget() { return fpsTarget; }
    public static void setFpsTarget(int value) { fpsTarget = value; }
    public static GpuPluginConfig.SyncMode getSyncMode() { return syncMode; }
    public static void setSyncMode(GpuPluginConfig.SyncMode value) { syncMode = value; }
    public static MaxDynamicLights getMaxDynamicLights() { return maxDynamicLights; }
    public static void setMaxDynamicLights(MaxDynamicLights value) { maxDynamicLights = value; }
    public static boolean isProjectileLights() { return projectileLights; }
    public static void setProjectileLights(boolean value) { projectileLights = value; }
    public static boolean isNpcLights() { return npcLights; }
    public static void setNpcLights(boolean value) { npcLights = value; }
    public static boolean isAtmosphericLighting() { return atmosphericLighting; }
    public static void setAtmosphericLighting(boolean value) { atmosphericLighting = value; }
    public static boolean isShadowsEnabled() { return shadowsEnabled; }
    public static void setShadowsEnabled(boolean value) { shadowsEnabled = value; }
    public static ShadowResolution getShadowResolution() { return shadowResolution; }
    public static void setShadowResolution(ShadowResolution value) { shadowResolution = value; }
    public static ShadowDistance getShadowDistance() { return shadowDistance; }
    public static void setShadowDistance(ShadowDistance value) { shadowDistance = value; }
    public static boolean isExpandShadowDraw() { return expandShadowDraw; }
    public static void setExpandShadowDraw(boolean value) { expandShadowDraw = value; }
    public static boolean isHideBakedEffects() { return hideBakedEffects; }
    public static void setHideBakedEffects(boolean value) { hideBakedEffects = value; }
    public static FogDepthMode getFogDepthMode() { return fogDepthMode; }
    public static void setFogDepthMode(FogDepthMode value) { fogDepthMode = value; }
    public static int getFogDepth() { return fogDepth; }
    public static void setFogDepth(int value) { fogDepth = value; }
    public static boolean isGroundFog() { return groundFog; }
    public static void setGroundFog(boolean value) { groundFog = value; }
    public static HdSkyColor getDefaultSkyColor() { return defaultSkyColor; }
    public static void setDefaultSkyColor(HdSkyColor value) { defaultSkyColor = value; }
    public static boolean isOverrideSky() { return overrideSky; }
    public static void setOverrideSky(boolean value) { overrideSky = value; }
    public static boolean isObjectTextures() { return objectTextures; }
    public static void setObjectTextures(boolean value) { objectTextures = value; }
    public static boolean isGroundTextures() { return groundTextures; }
    public static void setGroundTextures(boolean value) { groundTextures = value; }
    public static TextureResolution getTextureResolution() { return textureResolution; }
    public static void setTextureResolution(TextureResolution value) { textureResolution = value; }
    public static boolean isGroundBlending() { return groundBlending; }
    public static void setGroundBlending(boolean value) { groundBlending = value; }
    public static boolean isUnderwaterCaustics() { return underwaterCaustics; }
    public static void setUnderwaterCaustics(boolean value) { underwaterCaustics = value; }
    public static boolean isTzhaarHD() { return tzhaarHD; }
    public static void setTzhaarHD(boolean value) { tzhaarHD = value; }
    public static boolean enableLegacyGreyColors() { return legacyGreyColors; }
    public static void setLegacyGreyColors(boolean value) { legacyGreyColors = value; }
    public static boolean isMacosIntelWorkaround() { return macosIntelWorkaround; }
    public static void setMacosIntelWorkaround(boolean value) { macosIntelWorkaround = value; }
    public static boolean isHdInfernalTexture() { return hdInfernalTexture; }
    public static void setHdInfernalTexture(boolean value) { hdInfernalTexture = value; }
    public static boolean enableModelBatching() { return modelBatching; }
    public static void setModelBatching(boolean value) { modelBatching = value; }
    public static boolean enableModelCaching() { return modelCaching; }
    public static void setModelCaching(boolean value) { modelCaching = value; }
    public static boolean isLoadingClearCache() { return loadingClearCache; }
    public static void setLoadingClearCache(boolean value) { loadingClearCache = value; }
    public static int getModelCacheSizeMiB() { return modelCacheSizeMiB; }
    public static void setModelCacheSizeMiB(int value) { modelCacheSizeMiB = value; }
}
