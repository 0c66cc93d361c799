/*
 * Saves client settings as JSON files under the cache directory and restores them into static
 * fields of Client, Client.GameClientState, ClientConfig, KeyBindings, the GPU and HD plugin
 * configs and several settings panels. loadSettings reads settings.json, or the binary
 * settings.dat when no JSON file exists. It then reads the NPC options, marked tiles, marked NPCs,
 * GPU, HD and chat filter files in that order, each JSON file in its own try block that catches
 * Exception, so a bad file stops only its own remaining keys. Each save method rebuilds one whole
 * file from the current static state and does nothing while writeDisabled is set. A key is read
 * only when present, so a missing key leaves the in-memory value as it was, and every key name
 * must match between its load code and its save code.
 */
package client.settings;

import app.Client;
import app.ClientConfig;
import client.cache.CacheDirectory;
import client.input.keys.KeyBindings;
import client.interfaces.settings.panels.AttackOptionSettings;
import client.interfaces.settings.panels.CloseSettings;
import client.interfaces.settings.panels.GroundItemSettings;
import client.interfaces.settings.panels.ItemTooltipSettings;
import client.interfaces.settings.panels.MarkedTileSettings;
import client.interfaces.settings.panels.SkyboxSettings;
import client.interfaces.util.ColorFormat;
import client.render.Brightness;
import client.scene.overlay.tile.MarkedTile;
import app.cache.definitions.WidgetDefinition;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

import net.runelite.client.plugins.gpu.GpuPlugin;
import net.runelite.client.plugins.gpu.GpuPluginConfig;
import net.runelite.client.plugins.gpu.config.AntiAliasingMode;
import net.runelite.client.plugins.gpu.config.ColorBlindMode;
import net.runelite.client.plugins.gpu.config.UIScalingMode;
import net.runelite.client.plugins.hd.HdPlugin;
import net.runelite.client.plugins.hd.HdPluginConfig;
import net.runelite.client.plugins.hd.config.Contrast;
import net.runelite.client.plugins.hd.config.FogDepthMode;
import net.runelite.client.plugins.hd.config.HdSkyColor;
import net.runelite.client.plugins.hd.config.MaxDynamicLights;
import net.runelite.client.plugins.hd.config.Saturation;
import net.runelite.client.plugins.hd.config.ShadowDistance;
import net.runelite.client.plugins.hd.config.ShadowResolution;
import net.runelite.client.plugins.hd.config.TextureResolution;

/**
 * Utility to load/save settings.
 */
public final class SettingsStore {

    /**
     * When true, settings are not written to disk.
     */
    public static boolean writeDisabled = false;

    /**
     * Runs the main settings first and the side files after it. In the GPU and HD sections,
     * applyPlugin is called only after every setter in that file has run, so the plugin is
     * switched on after its config values are already in place.
     */
    public static void loadSettings() {
        // The path is built by plain string concatenation, so CacheDirectory.getPath() must end
        // with a separator; a cache path "cache/" gives "cache/settings.json", while "cache" would
        // give "cachesettings.json".
        final Path path = Paths.get(CacheDirectory.getPath() + "settings.json");
        final File file = path.toFile();
        // With no JSON file, the legacy binary file is read instead. loadLegacySettings ends by
        // calling saveSettings, which writes settings.json, so while writing is enabled the binary
        // file is read only until the first JSON file exists.
        if (!file.exists()) {
            loadLegacySettings();
        } else {
            // Any exception here aborts the remaining keys of settings.json, including the
            // brightness range check and level mapping at the end of this block. Examples are
            // unparsable JSON, a root that is not an object, or a value of the wrong type. The
            // sections for the later files still run because they sit outside this try block.
            try (final FileReader fr = new FileReader(file)) {
                // This Gson instance only converts the key binding array and the six group item
                // arrays; the settings object itself is parsed by JsonParser.
                final Gson gson = new GsonBuilder().setLenient().create();
                final JsonObject object = JsonParser.parseReader(fr).getAsJsonObject();
                // Every key follows the same pattern: test with has(), then read and assign. A
                // file written before a key existed keeps the current default for that key.
                if (object.has("rememberMe")) {
                    Client.GameClientState.rememberMe = object.get("rememberMe").getAsBoolean();
                }
                if (object.has("myUsername")) {
                    Client.GameClientState.myUsername = object.get("myUsername").getAsString();
                }
                if (object.has("closeWarning")) {
                    ClientConfig.closeWarning = object.get("closeWarning").getAsBoolean();
                }
                if (object.has("closeMode")) {
                    // The mode is assigned before CloseSettings.apply runs so the panel reflects
                    // the loaded value; when the key is absent the panel is not touched here.
                    ClientConfig.closeMode = object.get("closeMode").getAsInt();
                    CloseSettings.apply();
                }
                if (object.has("skillOrbs")) {
                    Client.GameClientState.skillOrbs = object.get("skillOrbs").getAsBoolean();
                }
                if (object.has("expDrops")) {
                    Client.GameClientState.expDrops = object.get("expDrops").getAsBoolean();
                }
                if (object.has("brightnessState")) {
                    // The raw stored value is taken as is; it is range-checked and converted to a
                    // level only after every other key in this file has been read.
                    Client.brightnessState = object.get("brightnessState").getAsDouble();
                }
                if (object.has("splitPrivateChat")) {
                    Client.GameClientState.splitPrivateChat = object.get("splitPrivateChat").getAsInt();
                }
                if (object.has("loginMusic")) {
                    ClientConfig.loginMusic = object.get("loginMusic").getAsBoolean();
                }
                if (object.has("enableMusic")) {
                    ClientConfig.enableMusic = object.get("enableMusic").getAsBoolean();
                }
                if (object.has("enableSound")) {
                    Client.GameClientState.enableSound = object.get("enableSound").getAsBoolean();
                }
                if (object.has("musicVol")) {
                    // The volume is stored before applyVariable runs, so the apply call sees the
                    // loaded value.
                    Client.GameClientState.varps[168] = object.get("musicVol").getAsInt();
                    // saveSettings writes varps[168] back under musicVol, so the varp slot and the
                    // key stay paired.
                    Client.GameClientState.applyVariable(168);
                }
                if (object.has("soundVol")) {
                    // Same order as the music volume: the value goes into varp 169 first, then
                    // applyVariable(169) acts on it; saveSettings writes varps[169] back as
                    // soundVol.
                    Client.GameClientState.varps[169] = object.get("soundVol").getAsInt();
                    Client.GameClientState.applyVariable(169);
                }
                if (object.has("keyBindings")) {
                    // prepare runs before the stored values are copied, so bindings holds whatever
                    // prepare put there whenever the copy below is skipped.
                    KeyBindings.prepare();
                    final Integer[] values = gson.fromJson(object.get("keyBindings"), new TypeToken<Integer[]>() {}.getType());
                    // Values are copied only when the counts match exactly. If the file holds 13
                    // entries and bindings has 14, nothing is copied, the prepared values remain,
                    // and apply still runs.
                    if (KeyBindings.bindings.length == values.length) {
                        for (int index = 0; index < KeyBindings.bindings.length; index++) {
                            KeyBindings.bindings[index] = values[index];
                        }
                    }
                    // apply runs whether or not the copy happened, so the bindings left by prepare
                    // are applied as well.
                    KeyBindings.apply();
                }
                if (object.has("escClose")) {
                    ClientConfig.escClose = object.get("escClose").getAsBoolean();
                    // apply runs a second time here so it runs after escClose holds the loaded
                    // value, even when the keyBindings key is absent.
                    KeyBindings.apply();
                }
                if (object.has("playerAttackOptionPriority")) {
                    ClientConfig.playerAttackOptionPriority = object.get("playerAttackOptionPriority").getAsInt();
                    // The options must be prepared before the selection, because the select call
                    // indexes into getOptions(). A stored priority of 2 selects the third option.
                    // An index outside the options array throws, and the outer catch then abandons
                    // the rest of settings.json.
                    AttackOptionSettings.preparePlayerOptions();
                    WidgetDefinition.definitions[42554].optionDropdown.select(WidgetDefinition.definitions[42554].optionDropdown.getOptions()[ClientConfig.playerAttackOptionPriority]);
                }
                if (object.has("npcAttackOptionPriority")) {
                    // Same sequence as the player priority, using the NPC options and the dropdown
                    // of widget 42556.
                    ClientConfig.npcAttackOptionPriority = object.get("npcAttackOptionPriority").getAsInt();
                    AttackOptionSettings.prepareNpcOptions();
                    WidgetDefinition.definitions[42556].optionDropdown.select(WidgetDefinition.definitions[42556].optionDropdown.getOptions()[ClientConfig.npcAttackOptionPriority]);
                }
                if (object.has("enableShiftDrop")) {
                    ClientConfig.enableShiftDrop = object.get("enableShiftDrop").getAsBoolean();
                }
                if (object.has("menuEntrySwapper")) {
                    ClientConfig.menuEntrySwapper = object.get("menuEntrySwapper").getAsBoolean();
                }
                if (object.has("swapItemBuryOption")) {
                    ClientConfig.swapItemBuryOption = object.get("swapItemBuryOption").getAsBoolean();
                }
                if (object.has("swapItemCleanOption")) {
                    ClientConfig.swapItemCleanOption = object.get("swapItemCleanOption").getAsBoolean();
                }
                if (object.has("npcShiftWalkOption")) {
                    ClientConfig.npcShiftWalkOption = object.get("npcShiftWalkOption").getAsBoolean();
                }
                if (object.has("npcSwapLeftOption")) {
                    ClientConfig.npcSwapLeftOption = object.get("npcSwapLeftOption").getAsBoolean();
                }
                if (object.has("enableWASDCam")) {
                    ClientConfig.enableWASDCam = object.get("enableWASDCam").getAsBoolean();
                }
                if (object.has("namesAboveHeads")) {
                    ClientConfig.namesAboveHeads = object.get("namesAboveHeads").getAsBoolean();
                }
                if (object.has("hiscoreLookup")) {
                    ClientConfig.hiscoreLookup = object.get("hiscoreLookup").getAsBoolean();
                }
                if (object.has("enableGroundItemNames")) {
                    ClientConfig.enableGroundItemNames = object.get("enableGroundItemNames").getAsBoolean();
                }
                if (object.has("groundItemColor")) {
                    // The stored text goes through ColorFormat.parse, the counterpart of
                    // ColorFormat.toHex used in saveSettings. applyColor then runs with the parsed
                    // color already in the field.
                    ClientConfig.groundItemColor = ColorFormat.parse(object.get("groundItemColor").getAsString());
                    GroundItemSettings.applyColor();
                }
                if (object.has("groundItemValue")) {
                    // The threshold is stored before GroundItemSettings.applyValue runs so the
                    // panel sees the loaded number.
                    ClientConfig.groundItemValue = object.get("groundItemValue").getAsInt();
                    GroundItemSettings.applyValue();
                }
                if (object.has("itemTooltips")) {
                    // itemTooltips alone has no apply call; the four tooltip keys below each call
                    // ItemTooltipSettings.apply after their own assignment.
                    ClientConfig.itemTooltips = object.get("itemTooltips").getAsBoolean();
                }
                if (object.has("itemTooltipOnly")) {
                    ClientConfig.itemTooltipOnly = object.get("itemTooltipOnly").getAsBoolean();
                    // apply can run up to four times during one load; each run sees only the
                    // tooltip fields assigned above it, and the last run sees all of them.
                    ItemTooltipSettings.apply();
                }
                if (object.has("itemTooltipMouseWheel")) {
                    ClientConfig.itemTooltipMouseWheel = object.get("itemTooltipMouseWheel").getAsBoolean();
                    ItemTooltipSettings.apply();
                }
                if (object.has("itemTooltipsMode")) {
                    ClientConfig.itemTooltipsMode = object.get("itemTooltipsMode").getAsInt();
                    ItemTooltipSettings.apply();
                }
                if (object.has("itemTooltipStatsDiff")) {
                    ClientConfig.itemTooltipStatsDiff = object.get("itemTooltipStatsDiff").getAsBoolean();
                    ItemTooltipSettings.apply();
                }
                if (object.has("itemTooltipStatsDetails")) {
                    ClientConfig.itemTooltipStatsDetails = object.get("itemTooltipStatsDetails").getAsBoolean();
                    ItemTooltipSettings.apply();
                }
                if (object.has("animateChatIcons")) {
                    ClientConfig.animateChatIcons = object.get("animateChatIcons").getAsBoolean();
                }
                if (object.has("animateInvTextures")) {
                    ClientConfig.animateInvTextures = object.get("animateInvTextures").getAsBoolean();
                }
                if (object.has("stretchedMode")) {
                    // The stretched and scaling values go through Client setters rather than
                    // fields; saveSettings reads them back through the matching getters
                    // getStretchedMode, isStretchedFast, isStretchedKeepAspectRatio and
                    // getScalingFactor.
                    Client.setStretchedMode(object.get("stretchedMode").getAsBoolean());
                }
                if (object.has("stretchedFast")) {
                    Client.setStretchedFast(object.get("stretchedFast").getAsBoolean());
                }
                if (object.has("stretchedKeepAspectRatio")) {
                    Client.setStretchedKeepAspectRatio(object.get("stretchedKeepAspectRatio").getAsBoolean());
                }
                if (object.has("scalingFactor")) {
                    // The scaling factor is read as an int and handed to the setter unchanged.
                    Client.setScalingFactor(object.get("scalingFactor").getAsInt());
                }
                if (object.has("skyboxEnabled")) {
                    // The skybox values go through SkyboxSettings setters. saveSettings reads them
                    // back from the enabled field, getDefault() and the color field.
                    SkyboxSettings.setEnabled(object.get("skyboxEnabled").getAsBoolean());
                }
                if (object.has("skyboxDefault")) {
                    SkyboxSettings.setDefault(object.get("skyboxDefault").getAsString());
                }
                if (object.has("skyboxColor")) {
                    SkyboxSettings.setColor(object.get("skyboxColor").getAsString());
                }
                if (object.has("combatOverlayBox")) {
                    ClientConfig.combatOverlayBox = object.get("combatOverlayBox").getAsBoolean();
                }
                if (object.has("bountyHunterInterface")) {
                    ClientConfig.bountyHunterInterface = object.get("bountyHunterInterface").getAsBoolean();
                }
                if (object.has("enableOrbs")) {
                    ClientConfig.enableOrbs = object.get("enableOrbs").getAsBoolean();
                }
                if (object.has("displayFps")) {
                    ClientConfig.displayFps = object.get("displayFps").getAsBoolean();
                }
                if (object.has("hitmarks554")) {
                    ClientConfig.hitmarks554 = object.get("hitmarks554").getAsBoolean();
                }
                if (object.has("enableRoofs")) {
                    ClientConfig.enableRoofs = object.get("enableRoofs").getAsBoolean();
                }
                if (object.has("changeChatArea")) {
                    // These two values are stored directly on Client rather than on ClientConfig;
                    // saveSettings reads them from the same fields.
                    Client.changeChatArea = object.get("changeChatArea").getAsBoolean();
                }
                if (object.has("transparentTabArea")) {
                    Client.transparentTabArea = object.get("transparentTabArea").getAsBoolean();
                }
                if (object.has("statusBars")) {
                    // Status bars live on GameClientState, alongside the other login and interface
                    // flags read above.
                    Client.GameClientState.statusBars = object.get("statusBars").getAsBoolean();
                }
                if (object.has("nightmareCurse")) {
                    ClientConfig.nightmareCurse = object.get("nightmareCurse").getAsBoolean();
                }
                if (object.has("inventoryTags")) {
                    ClientConfig.inventoryTags = object.get("inventoryTags").getAsBoolean();
                }
                if (object.has("group1Items")) {
                    // Ids are added to whatever the group collection already holds; the collection
                    // is not cleared first. Whether an id that is already present is kept twice
                    // depends on the collection type. The loop unboxes each Integer to int.
                    for (int id : gson.fromJson(object.get("group1Items").getAsJsonArray(), Integer[].class)) {
                        Client.GameClientState.group1Items.add(id);
                    }
                }
                // The six group keys are handled identically, and each name group1Items to
                // group6Items matches the key written in saveSettings.
                if (object.has("group2Items")) {
                    for (int id : gson.fromJson(object.get("group2Items").getAsJsonArray(), Integer[].class)) {
                        Client.GameClientState.group2Items.add(id);
                    }
                }
                if (object.has("group3Items")) {
                    for (int id : gson.fromJson(object.get("group3Items").getAsJsonArray(), Integer[].class)) {
                        Client.GameClientState.group3Items.add(id);
                    }
                }
                if (object.has("group4Items")) {
                    for (int id : gson.fromJson(object.get("group4Items").getAsJsonArray(), Integer[].class)) {
                        Client.GameClientState.group4Items.add(id);
                    }
                }
                if (object.has("group5Items")) {
                    for (int id : gson.fromJson(object.get("group5Items").getAsJsonArray(), Integer[].class)) {
                        Client.GameClientState.group5Items.add(id);
                    }
                }
                if (object.has("group6Items")) {
                    for (int id : gson.fromJson(object.get("group6Items").getAsJsonArray(), Integer[].class)) {
                        Client.GameClientState.group6Items.add(id);
                    }
                }
                // Focus moves to input 1 only when a remembered username is non-empty. The &&
                // short-circuits, so myUsername is read only when rememberMe is true, and it must
                // be non-null in that case.
                if (Client.GameClientState.rememberMe && Client.GameClientState.myUsername.length() > 0) {
                    Client.GameClientState.loginInputFocus = 1;
                }
                if (ClientConfig.enableWASDCam) {
                    // wasdCam is only ever set to true here, never to false, so a disabled setting
                    // leaves wasdCam as it already was.
                    Client.wasdCam = true;
                }
                // The accepted range is 0.5 up to but not including 1. A stored 1.0 becomes 0.80,
                // 0.4 becomes 0.80, and 0.6 is kept.
                if (Client.brightnessState >= 1 || Client.brightnessState < 0.5) {
                    Client.brightnessState = 0.80;
                }
                // Brightness is applied with the normalized value, so an out-of-range stored value
                // never reaches Brightness.apply on this path.
                Brightness.apply(Client.brightnessState);
                // store the brightness as a level from 1 (brightest) to 4
                if (Client.brightnessState >= 0.9) {
                    // Worked mapping: 0.95 gives 1, 0.85 gives 2, the default 0.80 gives 2, 0.72
                    // gives 3, and 0.6 gives 4. After the range check above the value is at least
                    // 0.5, so level 4 covers 0.5 up to 0.7.
                    Client.GameClientState.varps[166] = 1;
                } else if (Client.brightnessState >= 0.8) {
                    Client.GameClientState.varps[166] = 2;
                } else if (Client.brightnessState >= 0.7) {
                    Client.GameClientState.varps[166] = 3;
                } else {
                    Client.GameClientState.varps[166] = 4;
                }
            } catch (Exception ex) {
                // The failure is only printed; loading continues with the NPC options and the
                // other side files.
                ex.printStackTrace();
            }
        }
        //load NPC options
        final Path npcOptionsPath = Paths.get(CacheDirectory.getPath() + "settings/npc_options.json");
        final File npcOptionsFile = npcOptionsPath.toFile();
        // The NPC options file is optional; without it Client.npcOptions keeps its current value.
        if (npcOptionsFile.exists()) {
            try (final FileReader fr = new FileReader(npcOptionsFile)) {
                final Gson gson = new GsonBuilder().setLenient().create();
                final JsonObject object = JsonParser.parseReader(fr).getAsJsonObject();
                if (object.has("npcOptions")) {
                    // The whole map is replaced by assignment, not merged. The TypeToken keeps the
                    // String keys and Integer values that saveNpcOptions writes.
                    Client.npcOptions = gson.fromJson(object.get("npcOptions"), new TypeToken<Map<String, Integer>>() {}.getType());
                }
            } catch (Exception ex) {
                // A broken NPC options file leaves npcOptions unchanged unless the assignment
                // already ran; later sections are unaffected.
                ex.printStackTrace();
            }
        }
        // load marked tiles & npc marks
        loadMarkedTiles();
        // Both loaders return without changes when their file is missing and catch their own
        // exceptions, so neither can stop the GPU, HD or filter sections below.
        loadMarkedNpcs();

        //load gpu plugin settings
        final Path gpuPath = Paths.get(CacheDirectory.getPath() + "settings/gpu_settings.json");
        final File gpuFile = gpuPath.toFile();
        if (gpuFile.exists()) {
            // isEnabled is declared outside the try so it is still visible after the try ends. It
            // starts false, so a missing key or a failure before the key is read leaves the plugin
            // off.
            boolean isEnabled = false;
            try (final FileReader fr = new FileReader(gpuFile)) {
                // No Gson instance is needed in this section; every value is read straight from
                // the parsed object.
                final JsonObject object = JsonParser.parseReader(fr).getAsJsonObject();
                // gpuEnabled is checked first, so even if a later key throws, the enabled flag has
                // already been captured and applyPlugin still acts on it.
                if (object.has("gpuEnabled")) {
                    isEnabled = object.get("gpuEnabled").getAsBoolean();
                }
                if (object.has("drawDistance")) {
                    GpuPluginConfig.setDrawDistance(object.get("drawDistance").getAsInt());
                }
                if (object.has("smoothBanding")) {
                    GpuPluginConfig.setSmoothBanding(object.get("smoothBanding").getAsBoolean());
                }
                if (object.has("antiAliasingMode")) {
                    // Enum values are stored by name() in saveGpuSettings and restored with
                    // valueOf. An unknown name throws IllegalArgumentException, which ends the
                    // remaining GPU keys at the catch below.
                    GpuPluginConfig.setAntiAliasingMode(AntiAliasingMode.valueOf(object.get("antiAliasingMode").getAsString()));
                }
                if (object.has("uiScalingMode")) {
                    GpuPluginConfig.setUiScalingMode(UIScalingMode.valueOf(object.get("uiScalingMode").getAsString()));
                }
                if (object.has("fogDepth")) {
                    GpuPluginConfig.setFogDepth(object.get("fogDepth").getAsInt());
                }
                if (object.has("useComputeShaders")) {
                    GpuPluginConfig.setUseComputeShaders(object.get("useComputeShaders").getAsBoolean());
                }
                if (object.has("anisotropicFilteringLevel")) {
                    GpuPluginConfig.setAnisotropicFilteringLevel(object.get("anisotropicFilteringLevel").getAsInt());
                }
                if (object.has("colorBlindMode")) {
                    GpuPluginConfig.setColorBlindMode(ColorBlindMode.valueOf(object.get("colorBlindMode").getAsString()));
                }
                if (object.has("brightTextures")) {
                    GpuPluginConfig.setBrightTextures(object.get("brightTextures").getAsBoolean());
                }
                if (object.has("unlockFps")) {
                    GpuPluginConfig.setUnlockFps(object.get("unlockFps").getAsBoolean());
                }
                if (object.has("syncMode")) {
                    // SyncMode is an enum nested in GpuPluginConfig; the HD section reuses the
                    // same enum for its own syncMode key.
                    GpuPluginConfig.setSyncMode(GpuPluginConfig.SyncMode.valueOf(object.get("syncMode").getAsString()));
                }
                if (object.has("fpsTarget")) {
                    GpuPluginConfig.setFpsTarget(object.get("fpsTarget").getAsInt());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (isEnabled) {
                // applyPlugin runs after the try, once every setter that succeeded has stored its
                // value. The second argument is false for the GPU file and true for the HD file.
                Client.GameClientState.applyPlugin(true, false);
            }
        }
        //load hd plugin settings
        final Path hdPath = Paths.get(CacheDirectory.getPath() + "settings/hd_settings.json");
        final File hdFile = hdPath.toFile();
        if (hdFile.exists()) {
            // Same pattern as the GPU section: the flag starts false and survives the try for the
            // applyPlugin check below.
            boolean isEnabled = false;
            try (final FileReader fr = new FileReader(hdFile)) {
                final JsonObject object = JsonParser.parseReader(fr).getAsJsonObject();
                if (object.has("hdEnabled")) {
                    isEnabled = object.get("hdEnabled").getAsBoolean();
                }
                if (object.has("hdMinimap")) {
                    // hdMinimap is stored through a Client setter rather than on HdPluginConfig,
                    // and saveHdSettings reads it back with Client.isHdMinimap.
                    Client.setHdMinimap(object.get("hdMinimap").getAsBoolean());
                }
                if (object.has("drawDistance")) {
                    HdPluginConfig.setDrawDistance(object.get("drawDistance").getAsInt());
                }
                if (object.has("antiAliasingMode")) {
                    HdPluginConfig.setAntiAliasingMode(AntiAliasingMode.valueOf(object.get("antiAliasingMode").getAsString()));
                }
                if (object.has("uiScalingMode")) {
                    HdPluginConfig.setUiScalingMode(UIScalingMode.valueOf(object.get("uiScalingMode").getAsString()));
                }
                if (object.has("anisotropicFilteringLevel")) {
                    HdPluginConfig.setAnisotropicFilteringLevel(object.get("anisotropicFilteringLevel").getAsInt());
                }
                if (object.has("unlockFps")) {
                    HdPluginConfig.setUnlockFps(object.get("unlockFps").getAsBoolean());
                }
                if (object.has("syncMode")) {
                    // The HD sync mode is parsed with GpuPluginConfig.SyncMode, so both plugin
                    // files share the same set of stored names.
                    HdPluginConfig.setSyncMode(GpuPluginConfig.SyncMode.valueOf(object.get("syncMode").getAsString()));
                }
                if (object.has("fpsTarget")) {
                    HdPluginConfig.setFpsTarget(object.get("fpsTarget").getAsInt());
                }
                if (object.has("colorBlindMode")) {
                    HdPluginConfig.setColorBlindMode(ColorBlindMode.valueOf(object.get("colorBlindMode").getAsString()));
                }
                if (object.has("colorBlindnessIntensity")) {
                    HdPluginConfig.setColorBlindnessIntensity(object.get("colorBlindnessIntensity").getAsInt());
                }
                if (object.has("flashingEffects")) {
                    HdPluginConfig.setFlashingEffects(object.get("flashingEffects").getAsBoolean());
                }
                if (object.has("saturation")) {
                    HdPluginConfig.setSaturation(Saturation.valueOf(object.get("saturation").getAsString()));
                }
                if (object.has("contrast")) {
                    HdPluginConfig.setContrast(Contrast.valueOf(object.get("contrast").getAsString()));
                }
                if (object.has("brightness")) {
                    HdPluginConfig.setBrightness(object.get("brightness").getAsInt());
                }
                if (object.has("maxDynamicLights")) {
                    HdPluginConfig.setMaxDynamicLights(MaxDynamicLights.valueOf(object.get("maxDynamicLights").getAsString()));
                }
                if (object.has("projectileLights")) {
                    HdPluginConfig.setProjectileLights(object.get("projectileLights").getAsBoolean());
                }
                if (object.has("npcLights")) {
                    HdPluginConfig.setNpcLights(object.get("npcLights").getAsBoolean());
                }
                if (object.has("atmosphericLighting")) {
                    HdPluginConfig.setAtmosphericLighting(object.get("atmosphericLighting").getAsBoolean());
                }
                if (object.has("shadowsEnabled")) {
                    HdPluginConfig.setShadowsEnabled(object.get("shadowsEnabled").getAsBoolean());
                }
                if (object.has("shadowResolution")) {
                    HdPluginConfig.setShadowResolution(ShadowResolution.valueOf(object.get("shadowResolution").getAsString()));
                }
                if (object.has("shadowDistance")) {
                    HdPluginConfig.setShadowDistance(ShadowDistance.valueOf(object.get("shadowDistance").getAsString()));
                }
                if (object.has("expandShadowDraw")) {
                    HdPluginConfig.setExpandShadowDraw(object.get("expandShadowDraw").getAsBoolean());
                }
                if (object.has("hideBakedEffects")) {
                    HdPluginConfig.setHideBakedEffects(object.get("hideBakedEffects").getAsBoolean());
                }
                if (object.has("fogDepthMode")) {
                    HdPluginConfig.setFogDepthMode(FogDepthMode.valueOf(object.get("fogDepthMode").getAsString()));
                }
                if (object.has("fogDepth")) {
                    HdPluginConfig.setFogDepth(object.get("fogDepth").getAsInt());
                }
                if (object.has("groundFog")) {
                    HdPluginConfig.setGroundFog(object.get("groundFog").getAsBoolean());
                }
                if (object.has("defaultSkyColor")) {
                    HdPluginConfig.setDefaultSkyColor(HdSkyColor.valueOf(object.get("defaultSkyColor").getAsString()));
                }
                if (object.has("overrideSky")) {
                    HdPluginConfig.setOverrideSky(object.get("overrideSky").getAsBoolean());
                }
                if (object.has("objectTextures")) {
                    HdPluginConfig.setObjectTextures(object.get("objectTextures").getAsBoolean());
                }
                if (object.has("groundTextures")) {
                    HdPluginConfig.setGroundTextures(object.get("groundTextures").getAsBoolean());
                }
                if (object.has("textureResolution")) {
                    HdPluginConfig.setTextureResolution(TextureResolution.valueOf(object.get("textureResolution").getAsString()));
                }
                if (object.has("groundBlending")) {
                    HdPluginConfig.setGroundBlending(object.get("groundBlending").getAsBoolean());
                }
                if (object.has("underwaterCaustics")) {
                    HdPluginConfig.setUnderwaterCaustics(object.get("underwaterCaustics").getAsBoolean());
                }
                if (object.has("tzhaarHD")) {
                    HdPluginConfig.setTzhaarHD(object.get("tzhaarHD").getAsBoolean());
                }
                if (object.has("reduceOverExposure")) {
                    // The stored key reduceOverExposure feeds setLegacyGreyColors. saveHdSettings
                    // writes the same key from enableLegacyGreyColors, so the key and this setter
                    // must stay paired.
                    HdPluginConfig.setLegacyGreyColors(object.get("reduceOverExposure").getAsBoolean());
                }
                if (object.has("macosIntelWorkaround")) {
                    HdPluginConfig.setMacosIntelWorkaround(object.get("macosIntelWorkaround").getAsBoolean());
                }
                if (object.has("hdInfernalTexture")) {
                    HdPluginConfig.setHdInfernalTexture(object.get("hdInfernalTexture").getAsBoolean());
                }
                if (object.has("enableModelBatching")) {
                    // The keys enableModelBatching and enableModelCaching feed setModelBatching
                    // and setModelCaching; the save side reads enableModelBatching() and
                    // enableModelCaching().
                    HdPluginConfig.setModelBatching(object.get("enableModelBatching").getAsBoolean());
                }
                if (object.has("enableModelCaching")) {
                    HdPluginConfig.setModelCaching(object.get("enableModelCaching").getAsBoolean());
                }
                if (object.has("modelCacheSizeMiB")) {
                    // The size is passed on as a plain int with no range check here.
                    HdPluginConfig.setModelCacheSizeMiB(object.get("modelCacheSizeMiB").getAsInt());
                }
                if (object.has("loadingClearCache")) {
                    HdPluginConfig.setLoadingClearCache(object.get("loadingClearCache").getAsBoolean());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (isEnabled) {
                // The HD plugin is switched on through the same call as the GPU plugin, with true
                // as the second argument.
                Client.GameClientState.applyPlugin(true, true);
            }
        }
        //load game chat filters
        final Path filtersPath = Paths.get(CacheDirectory.getPath() + "settings/gamechat_filters.json");
        final File filtersFile = filtersPath.toFile();
        if (filtersFile.exists()) {
            try (final FileReader fr = new FileReader(filtersFile)) {
                // Gson converts the two filter arrays into String[].
                final Gson gson = new GsonBuilder().setLenient().create();
                final JsonObject object = JsonParser.parseReader(fr).getAsJsonObject();
                if (object.has("filterKillcounts")) {
                    ClientConfig.filterKillcounts = object.get("filterKillcounts").getAsBoolean();
                }
                if (object.has("filterStarts")) {
                    // The filter arrays are replaced wholesale, unlike the group item collections,
                    // which are appended to.
                    ClientConfig.filterStarts = gson.fromJson(object.get("filterStarts").getAsJsonArray(), String[].class);
                }
                if (object.has("filterEnds")) {
                    ClientConfig.filterEnds = gson.fromJson(object.get("filterEnds").getAsJsonArray(), String[].class);
                }
            } catch (Exception ex) {
                // A failure here leaves any filter fields that were not yet assigned as they were.
                ex.printStackTrace();
            }
        }
    }

    /**
     * Reads the binary settings in a fixed field order. Each read consumes the next bytes of the
     * stream, so moving or removing any line below misreads every field after it.
     */
    private static void loadLegacySettings() {
        final File legacyFile = new File(CacheDirectory.getPath() + "settings.dat");
        if (!legacyFile.exists()) {
            // No legacy file means there is nothing to convert, so this returns before
            // saveSettings and writes no file.
            return;
        }
        DataInputStream in = null;
        try {
            in = new DataInputStream(new FileInputStream(legacyFile));
            Client.GameClientState.rememberMe = in.readBoolean();
            // readUTF reads a two-byte length followed by that many bytes of modified UTF-8.
            Client.GameClientState.myUsername = in.readUTF();
            Client.GameClientState.skillOrbs = in.readBoolean();
            Client.GameClientState.expDrops = in.readBoolean();
            // The brightness is read as a signed byte, so it arrives as a whole number from -128
            // to 127 stored in a double.
            Client.brightnessState = in.readByte();
            Client.GameClientState.splitPrivateChat = in.readByte();
            KeyBindings.prepare();
            // The number of binding bytes comes from KeyBindings.bindings.length at run time,
            // after prepare, so the file layout depends on that length.
            for (int i = 0; i < KeyBindings.bindings.length; i++) {
                KeyBindings.bindings[i] = in.readByte();
            }
            ClientConfig.escClose = in.readBoolean();
            // apply runs after escClose is read, so it sees both the bindings and the loaded
            // escClose value.
            KeyBindings.apply();
            // Only the indices are stored on this path; no dropdown is prepared or selected.
            ClientConfig.playerAttackOptionPriority = in.readByte();
            ClientConfig.npcAttackOptionPriority = in.readByte();
            ClientConfig.enableShiftDrop = in.readBoolean();
            ClientConfig.enableWASDCam = in.readBoolean();
            ClientConfig.namesAboveHeads = in.readBoolean();
            ClientConfig.enableGroundItemNames = in.readBoolean();
            ClientConfig.combatOverlayBox = in.readBoolean();
            ClientConfig.bountyHunterInterface = in.readBoolean();
            ClientConfig.enableOrbs = in.readBoolean();
            ClientConfig.displayFps = in.readBoolean();
            ClientConfig.hitmarks554 = in.readBoolean();
            Client.changeChatArea = in.readBoolean();
            Client.transparentTabArea = in.readBoolean();
            ClientConfig.enableRoofs = in.readBoolean();
            // Same login focus and WASD camera rules as the JSON path.
            if (Client.GameClientState.rememberMe && Client.GameClientState.myUsername.length() > 0) {
                Client.GameClientState.loginInputFocus = 1;
            }
            if (ClientConfig.enableWASDCam) {
                Client.wasdCam = true;
            }
        } catch (IOException ex) {
            // Any IOException deletes the legacy file, including an EOFException from a truncated
            // file. Fields read before the failure keep their new values.
            legacyFile.delete();
        } finally {
            // The stream is closed in finally whether reading succeeded or failed; a failure
            // during close is ignored.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {

                }
            }
        }
        // This runs after success and after failure alike, writing whatever state is now in memory
        // to settings.json. With writeDisabled set nothing is written, and the legacy file is read
        // again on the next load if it still exists.
        saveSettings();
    }

    /**
     * Rebuilds settings.json in full from current state. Any key that is not added here cannot
     * survive a save, even when loadSettings reads it.
     */
    public static void saveSettings() {
        // Every save method in this class starts with the same guard, so setting writeDisabled
        // stops all disk writes from this class.
        if (writeDisabled) {
            return;
        }
        final Path path = Paths.get(CacheDirectory.getPath() + "settings.json");
        final File file = path.toFile();
        // setWritable and mkdirs both report failure through their return values, which are
        // ignored. If the directory still cannot be used, the FileWriter below throws and the
        // silent catch swallows it.
        file.getParentFile().setWritable(true);
        if (!file.getParentFile().exists()) {
            try {
                file.getParentFile().mkdirs();
            } catch (SecurityException ignored) {

            }
        }
        // FileWriter creates or truncates the file when it opens. The JSON object is then built in
        // memory and written with a single write call.
        try (final FileWriter fw = new FileWriter(file)) {
            // Pretty printing affects only layout; the loader parses the file regardless of
            // whitespace.
            final Gson gson = new GsonBuilder().setPrettyPrinting().create();
            final JsonObject object = new JsonObject();
            object.addProperty("rememberMe", Client.GameClientState.rememberMe);
            // The username is written only when rememberMe is set. Otherwise the key is absent,
            // and on the next load myUsername keeps its in-memory value.
            if (Client.GameClientState.rememberMe) {
                object.addProperty("myUsername", Client.GameClientState.myUsername);
            }
            object.addProperty("closeWarning", ClientConfig.closeWarning);
            object.addProperty("closeMode", ClientConfig.closeMode);
            object.addProperty("skillOrbs", Client.GameClientState.skillOrbs);
            object.addProperty("expDrops", Client.GameClientState.expDrops);
            // The raw value is written unchanged; the range check and level mapping happen only on
            // load.
            object.addProperty("brightnessState", Client.brightnessState);
            object.addProperty("splitPrivateChat", Client.GameClientState.splitPrivateChat);
            object.addProperty("loginMusic", ClientConfig.loginMusic);
            object.addProperty("enableMusic", ClientConfig.enableMusic);
            object.addProperty("enableSound", Client.GameClientState.enableSound);
            // The volumes come from varp slots 168 and 169, the same slots loadSettings fills and
            // passes to applyVariable.
            object.addProperty("musicVol", Client.GameClientState.varps[168]);
            object.addProperty("soundVol", Client.GameClientState.varps[169]);
            // The whole bindings array is written; on load it is copied back only if its length
            // still matches KeyBindings.bindings.
            object.add("keyBindings", gson.toJsonTree(KeyBindings.bindings));
            object.addProperty("escClose", ClientConfig.escClose);
            // The priorities are written as indices into the dropdown options, which loadSettings
            // uses directly to pick the option to select.
            object.addProperty("playerAttackOptionPriority", ClientConfig.playerAttackOptionPriority);
            object.addProperty("npcAttackOptionPriority", ClientConfig.npcAttackOptionPriority);
            object.addProperty("enableShiftDrop", ClientConfig.enableShiftDrop);
            object.addProperty("menuEntrySwapper", ClientConfig.menuEntrySwapper);
            object.addProperty("swapItemBuryOption", ClientConfig.swapItemBuryOption);
            object.addProperty("swapItemCleanOption", ClientConfig.swapItemCleanOption);
            object.addProperty("npcShiftWalkOption", ClientConfig.npcShiftWalkOption);
            object.addProperty("npcSwapLeftOption", ClientConfig.npcSwapLeftOption);
            object.addProperty("enableWASDCam", ClientConfig.enableWASDCam);
            object.addProperty("namesAboveHeads", ClientConfig.namesAboveHeads);
            object.addProperty("hiscoreLookup", ClientConfig.hiscoreLookup);
            object.addProperty("enableGroundItemNames", ClientConfig.enableGroundItemNames);
            // Written with ColorFormat.toHex and read back with ColorFormat.parse, so those two
            // must produce and accept the same text.
            object.addProperty("groundItemColor", ColorFormat.toHex(ClientConfig.groundItemColor));
            object.addProperty("groundItemValue", ClientConfig.groundItemValue);
            object.addProperty("itemTooltips", ClientConfig.itemTooltips);
            object.addProperty("itemTooltipOnly", ClientConfig.itemTooltipOnly);
            object.addProperty("itemTooltipMouseWheel", ClientConfig.itemTooltipMouseWheel);
            object.addProperty("itemTooltipsMode", ClientConfig.itemTooltipsMode);
            object.addProperty("itemTooltipStatsDiff", ClientConfig.itemTooltipStatsDiff);
            object.addProperty("itemTooltipStatsDetails", ClientConfig.itemTooltipStatsDetails);
            object.addProperty("animateChatIcons", ClientConfig.animateChatIcons);
            object.addProperty("animateInvTextures", ClientConfig.animateInvTextures);
            // Each getter here pairs with the setter that loadSettings calls for the same key.
            object.addProperty("stretchedMode", Client.getStretchedMode());
            object.addProperty("stretchedFast", Client.isStretchedFast());
            object.addProperty("stretchedKeepAspectRatio", Client.isStretchedKeepAspectRatio());
            object.addProperty("scalingFactor", Client.getScalingFactor());
            object.addProperty("skyboxEnabled", SkyboxSettings.enabled);
            // getDefault() is paired with SkyboxSettings.setDefault on load, while enabled and
            // color are read directly from the fields.
            object.addProperty("skyboxDefault", SkyboxSettings.getDefault());
            object.addProperty("skyboxColor", SkyboxSettings.color);
            object.addProperty("combatOverlayBox", ClientConfig.combatOverlayBox);
            object.addProperty("bountyHunterInterface", ClientConfig.bountyHunterInterface);
            object.addProperty("enableOrbs", ClientConfig.enableOrbs);
            object.addProperty("displayFps", ClientConfig.displayFps);
            object.addProperty("hitmarks554", ClientConfig.hitmarks554);
            object.addProperty("enableRoofs", ClientConfig.enableRoofs);
            object.addProperty("changeChatArea", Client.changeChatArea);
            object.addProperty("transparentTabArea", Client.transparentTabArea);
            object.addProperty("statusBars", Client.GameClientState.statusBars);
            object.addProperty("nightmareCurse", ClientConfig.nightmareCurse);
            object.addProperty("inventoryTags", ClientConfig.inventoryTags);
            // Each group collection becomes a JSON array of ids, which loadSettings reads back as
            // Integer[] and appends to the matching group.
            object.add("group1Items", gson.toJsonTree(Client.GameClientState.group1Items));
            object.add("group2Items", gson.toJsonTree(Client.GameClientState.group2Items));
            object.add("group3Items", gson.toJsonTree(Client.GameClientState.group3Items));
            object.add("group4Items", gson.toJsonTree(Client.GameClientState.group4Items));
            object.add("group5Items", gson.toJsonTree(Client.GameClientState.group5Items));
            object.add("group6Items", gson.toJsonTree(Client.GameClientState.group6Items));
            // Errors while writing are swallowed without any output, unlike the load methods,
            // which print their stack trace.
            fw.write(gson.toJson(object));
        } catch (Exception ex) {
            // ignored
        }
    }

    /**
     * Save game chat filters.
     */
    public static void saveChatFilters() {
        // Writes only the chat filter file, so filters can be saved without rewriting
        // settings.json.
        if (writeDisabled) {
            return;
        }
        // The file sits in the settings subdirectory, which mkdirs creates when it is missing.
        final Path path = Paths.get(CacheDirectory.getPath() + "settings/gamechat_filters.json");
        final File file = path.toFile();
        file.getParentFile().setWritable(true);
        if (!file.getParentFile().exists()) {
            try {
                file.getParentFile().mkdirs();
            } catch (SecurityException ignored) {

            }
        }
        try (final FileWriter fw = new FileWriter(file)) {
            final Gson gson = new GsonBuilder().setPrettyPrinting().create();
            final JsonObject object = new JsonObject();
            object.addProperty("filterKillcounts", ClientConfig.filterKillcounts);
            // Both arrays go out as JSON arrays of strings; the loader turns them back into
            // String[] and replaces the config arrays.
            object.add("filterStarts", gson.toJsonTree(ClientConfig.filterStarts));
            object.add("filterEnds", gson.toJsonTree(ClientConfig.filterEnds));
            // The object is written in one call; the writer is closed by try-with-resources.
            fw.write(gson.toJson(object));
        } catch (Exception ex) {
            // ignored
        }
    }

    /**
     * Load marked tiles handling.
     */
    private static void loadMarkedTiles() {
        // Called only from loadSettings, after the NPC options file and before the marked NPCs
        // file.
        final Path path = Paths.get(CacheDirectory.getPath() + "settings/marked_tiles.json");
        final File file = path.toFile();
        // A missing file returns at once, leaving the marked tile settings and list as they were.
        if (!file.exists()) {
            return;
        }
        try (final FileReader fr = new FileReader(file)) {
            final Gson gson = new GsonBuilder().setLenient().create();
            final JsonObject object = JsonParser.parseReader(fr).getAsJsonObject();
            if (object.has("enableMarkedTiles")) {
                ClientConfig.enableMarkedTiles = object.get("enableMarkedTiles").getAsBoolean();
            }
            if (object.has("markedTileColor")) {
                // The color is parsed before MarkedTileSettings.apply runs so the panel sees the
                // loaded color.
                ClientConfig.markedTileColor = ColorFormat.parse(object.get("markedTileColor").getAsString());
                MarkedTileSettings.apply();
            }
            if (object.has("markedTiles")) {
                // Gson builds each MarkedTile from the JSON fields, matching them by field name
                // unless the class says otherwise. Each tile is appended to Client.markedTiles,
                // which is not cleared first.
                for (MarkedTile markedTile : gson.fromJson(object.get("markedTiles").getAsJsonArray(), MarkedTile[].class)) {
                    Client.markedTiles.add(markedTile);
                }
            }
        } catch (Exception ex) {
            // A failure after some tiles were appended leaves those tiles in the list.
            ex.printStackTrace();
        }
    }

    /**
     * Save marked tiles.
     */
    public static void saveMarkedTiles() {
        // Writes the marked tile file; loadMarkedTiles reads the same three keys back.
        if (writeDisabled) {
            return;
        }
        final Path path = Paths.get(CacheDirectory.getPath() + "settings/marked_tiles.json");
        final File file = path.toFile();
        file.getParentFile().setWritable(true);
        if (!file.getParentFile().exists()) {
            try {
                file.getParentFile().mkdirs();
            } catch (SecurityException ignored) {

            }
        }
        try (final FileWriter fw = new FileWriter(file)) {
            final Gson gson = new GsonBuilder().setPrettyPrinting().create();
            final JsonObject object = new JsonObject();
            object.addProperty("enableMarkedTiles", ClientConfig.enableMarkedTiles);
            object.addProperty("markedTileColor", ColorFormat.toHex(ClientConfig.markedTileColor));
            // Gson serializes each tile's fields, so the output shape must stay readable as
            // MarkedTile[] by loadMarkedTiles.
            object.add("markedTiles", gson.toJsonTree(Client.markedTiles));
            fw.write(gson.toJson(object));
        } catch (Exception ex) {
            // ignored
        }
    }

    /**
     * Load marked NPCs & highlight options handling.
     */
    private static void loadMarkedNpcs() {
        // Called only from loadSettings, right after loadMarkedTiles.
        final Path path = Paths.get(CacheDirectory.getPath() + "settings/marked_npcs.json");
        final File file = path.toFile();
        // A missing file returns at once, leaving every marked NPC setting and collection as it
        // was.
        if (!file.exists()) {
            return;
        }
        try (final FileReader fr = new FileReader(file)) {
            final Gson gson = new GsonBuilder().setLenient().create();
            final JsonObject object = JsonParser.parseReader(fr).getAsJsonObject();
            if (object.has("enableMarkedNpcs")) {
                ClientConfig.enableMarkedNpcs = object.get("enableMarkedNpcs").getAsBoolean();
            }
            if (object.has("enableMarkedNpcHull")) {
                ClientConfig.enableMarkedNpcHull = object.get("enableMarkedNpcHull").getAsBoolean();
            }
            if (object.has("enableMarkedNpcTile")) {
                ClientConfig.enableMarkedNpcTile = object.get("enableMarkedNpcTile").getAsBoolean();
            }
            if (object.has("enableMarkedNpcOutline")) {
                ClientConfig.enableMarkedNpcOutline = object.get("enableMarkedNpcOutline").getAsBoolean();
            }
            if (object.has("markedNpcColor")) {
                // The color is parsed with the same ColorFormat.parse used for the other colors;
                // no settings panel apply call follows here.
                ClientConfig.markedNpcColor = ColorFormat.parse(object.get("markedNpcColor").getAsString());
            }
            if (object.has("markedNpcs")) {
                // Stored NPC ids are added to Client.markedNpcs without clearing it first.
                for (Integer id : gson.fromJson(object.get("markedNpcs").getAsJsonArray(), Integer[].class)) {
                    Client.markedNpcs.add(id);
                }
            }
            if (object.has("markedNpcNames")) {
                // Names are added to Client.markedNpcNames in the same way, after the ids.
                for (String name : gson.fromJson(object.get("markedNpcNames").getAsJsonArray(), String[].class)) {
                    Client.markedNpcNames.add(name);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Save marked NPCs & highlight options.
     */
    public static void saveMarkedNpcs() {
        // Writes the marked NPC file with the same seven keys loadMarkedNpcs reads.
        if (writeDisabled) {
            return;
        }
        final Path path = Paths.get(CacheDirectory.getPath() + "settings/marked_npcs.json");
        final File file = path.toFile();
        file.getParentFile().setWritable(true);
        if (!file.getParentFile().exists()) {
            try {
                file.getParentFile().mkdirs();
            } catch (SecurityException ignored) {

            }
        }
        try (final FileWriter fw = new FileWriter(file)) {
            final Gson gson = new GsonBuilder().setPrettyPrinting().create();
            final JsonObject object = new JsonObject();
            object.addProperty("enableMarkedNpcs", ClientConfig.enableMarkedNpcs);
            object.addProperty("enableMarkedNpcHull", ClientConfig.enableMarkedNpcHull);
            object.addProperty("enableMarkedNpcTile", ClientConfig.enableMarkedNpcTile);
            object.addProperty("enableMarkedNpcOutline", ClientConfig.enableMarkedNpcOutline);
            // The color is written with ColorFormat.toHex so loadMarkedNpcs can read it back with
            // ColorFormat.parse.
            object.addProperty("markedNpcColor", ColorFormat.toHex(ClientConfig.markedNpcColor));
            // Ids and names are written as JSON arrays, read back on load as Integer[] and
            // String[].
            object.add("markedNpcs", gson.toJsonTree(Client.markedNpcs));
            object.add("markedNpcNames", gson.toJsonTree(Client.markedNpcNames));
            fw.write(gson.toJson(object));
        } catch (Exception ex) {
            // ignored
        }
    }

    /**
     * Save npc options.
     */
    public static void saveNpcOptions() {
        // Writes only the NPC options map, so it can be saved separately from the main settings.
        if (writeDisabled) {
            return;
        }
        final Path path = Paths.get(CacheDirectory.getPath() + "settings/npc_options.json");
        final File file = path.toFile();
        file.getParentFile().setWritable(true);
        if (!file.getParentFile().exists()) {
            try {
                file.getParentFile().mkdirs();
            } catch (SecurityException ignored) {

            }
        }
        try (final FileWriter fw = new FileWriter(file)) {
            final Gson gson = new GsonBuilder().setPrettyPrinting().create();
            final JsonObject object = new JsonObject();
            // The map becomes a JSON object keyed by the map's String keys, which loadSettings
            // reads back through a Map<String, Integer> TypeToken and assigns in full.
            object.add("npcOptions", gson.toJsonTree(Client.npcOptions));
            fw.write(gson.toJson(object));
        } catch (Exception ex) {
            // ignored
        }
    }

    /**
     * Save gpu plugin settings.
     */
    public static void saveGpuSettings() {
        // Writes every key that the GPU section of loadSettings reads.
        if (writeDisabled) {
            return;
        }
        final Path path = Paths.get(CacheDirectory.getPath() + "settings/gpu_settings.json");
        final File file = path.toFile();
        file.getParentFile().setWritable(true);
        if (!file.getParentFile().exists()) {
            try {
                file.getParentFile().mkdirs();
            } catch (SecurityException ignored) {

            }
        }
        try (final FileWriter fw = new FileWriter(file)) {
            final Gson gson = new GsonBuilder().setPrettyPrinting().create();
            final JsonObject object = new JsonObject();
            // The enabled flag comes from GpuPlugin.isGpuEnabled; on load, a true value triggers
            // applyPlugin(true, false) after the other values are set.
            object.addProperty("gpuEnabled", GpuPlugin.isGpuEnabled);
            object.addProperty("drawDistance", GpuPluginConfig.getDrawDistance());
            object.addProperty("smoothBanding", GpuPluginConfig.isSmoothBanding());
            // Enums are written with name(), the exact text that valueOf expects on load.
            object.addProperty("antiAliasingMode", GpuPluginConfig.getAntiAliasingMode().name());
            object.addProperty("uiScalingMode", GpuPluginConfig.getUiScalingMode().name());
            object.addProperty("fogDepth", GpuPluginConfig.getFogDepth());
            object.addProperty("useComputeShaders", GpuPluginConfig.useComputeShaders());
            object.addProperty("anisotropicFilteringLevel", GpuPluginConfig.getAnisotropicFilteringLevel());
            object.addProperty("colorBlindMode", GpuPluginConfig.getColorBlindMode().name());
            object.addProperty("brightTextures", GpuPluginConfig.isBrightTextures());
            object.addProperty("unlockFps", GpuPluginConfig.isUnlockFps());
            object.addProperty("syncMode", GpuPluginConfig.getSyncMode().name());
            object.addProperty("fpsTarget", GpuPluginConfig.getFpsTarget());
            // Errors are swallowed here, as in the other save methods.
            fw.write(gson.toJson(object));
        } catch (Exception ex) {
            // ignored
        }
    }

    /**
     * Save hd plugin settings.
     */
    public static void saveHdSettings() {
        // Writes every key that the HD section of loadSettings reads.
        if (writeDisabled) {
            return;
        }
        final Path path = Paths.get(CacheDirectory.getPath() + "settings/hd_settings.json");
        final File file = path.toFile();
        file.getParentFile().setWritable(true);
        if (!file.getParentFile().exists()) {
            try {
                file.getParentFile().mkdirs();
            } catch (SecurityException ignored) {

            }
        }
        try (final FileWriter fw = new FileWriter(file)) {
            final Gson gson = new GsonBuilder().setPrettyPrinting().create();
            final JsonObject object = new JsonObject();
            // The enabled flag comes from HdPlugin.isGpuEnabled and is stored as hdEnabled, which
            // makes loadSettings call applyPlugin(true, true).
            object.addProperty("hdEnabled", HdPlugin.isGpuEnabled);
            // The minimap flag is read from Client, matching the Client.setHdMinimap call on load.
            object.addProperty("hdMinimap", Client.isHdMinimap());
            object.addProperty("drawDistance", HdPluginConfig.getDrawDistance());
            object.addProperty("antiAliasingMode", HdPluginConfig.getAntiAliasingMode().name());
            object.addProperty("uiScalingMode", HdPluginConfig.getUiScalingMode().name());
            object.addProperty("anisotropicFilteringLevel", HdPluginConfig.getAnisotropicFilteringLevel());
            object.addProperty("unlockFps", HdPluginConfig.isUnlockFps());
            // The sync mode name comes from the GpuPluginConfig.SyncMode enum, the same enum the
            // HD loader parses with.
            object.addProperty("syncMode", HdPluginConfig.getSyncMode().name());
            object.addProperty("fpsTarget", HdPluginConfig.getFpsTarget());
            object.addProperty("colorBlindMode", HdPluginConfig.getColorBlindMode().name());
            object.addProperty("colorBlindnessIntensity", HdPluginConfig.getColorBlindnessIntensity());
            object.addProperty("flashingEffects", HdPluginConfig.isFlashingEffects());
            object.addProperty("saturation", HdPluginConfig.getSaturation().name());
            object.addProperty("contrast", HdPluginConfig.getContrast().name());
            object.addProperty("brightness", HdPluginConfig.getBrightness());
            object.addProperty("maxDynamicLights", HdPluginConfig.getMaxDynamicLights().name());
            object.addProperty("projectileLights", HdPluginConfig.isProjectileLights());
            object.addProperty("npcLights", HdPluginConfig.isNpcLights());
            object.addProperty("atmosphericLighting", HdPluginConfig.isAtmosphericLighting());
            object.addProperty("shadowsEnabled", HdPluginConfig.isShadowsEnabled());
            object.addProperty("shadowResolution", HdPluginConfig.getShadowResolution().name());
            object.addProperty("shadowDistance", HdPluginConfig.getShadowDistance().name());
            object.addProperty("expandShadowDraw", HdPluginConfig.isExpandShadowDraw());
            object.addProperty("hideBakedEffects", HdPluginConfig.isHideBakedEffects());
            object.addProperty("fogDepthMode", HdPluginConfig.getFogDepthMode().name());
            object.addProperty("fogDepth", HdPluginConfig.getFogDepth());
            object.addProperty("groundFog", HdPluginConfig.isGroundFog());
            object.addProperty("defaultSkyColor", HdPluginConfig.getDefaultSkyColor().name());
            object.addProperty("overrideSky", HdPluginConfig.isOverrideSky());
            object.addProperty("objectTextures", HdPluginConfig.isObjectTextures());
            object.addProperty("groundTextures", HdPluginConfig.isGroundTextures());
            object.addProperty("textureResolution", HdPluginConfig.getTextureResolution().name());
            object.addProperty("groundBlending", HdPluginConfig.isGroundBlending());
            object.addProperty("underwaterCaustics", HdPluginConfig.isUnderwaterCaustics());
            object.addProperty("tzhaarHD", HdPluginConfig.isTzhaarHD());
            // Stored under reduceOverExposure from enableLegacyGreyColors, the pair that
            // loadSettings feeds into setLegacyGreyColors.
            object.addProperty("reduceOverExposure", HdPluginConfig.enableLegacyGreyColors());
            object.addProperty("macosIntelWorkaround", HdPluginConfig.isMacosIntelWorkaround());
            object.addProperty("hdInfernalTexture", HdPluginConfig.isHdInfernalTexture());
            object.addProperty("enableModelBatching", HdPluginConfig.enableModelBatching());
            object.addProperty("enableModelCaching", HdPluginConfig.enableModelCaching());
            // The cache size is written as a plain int and read back with getAsInt.
            object.addProperty("modelCacheSizeMiB", HdPluginConfig.getModelCacheSizeMiB());
            object.addProperty("loadingClearCache", HdPluginConfig.isLoadingClearCache());
            // The whole HD object is written in a single call.
            fw.write(gson.toJson(object));
        } catch (Exception ex) {
            // ignored
        }
    }
}
