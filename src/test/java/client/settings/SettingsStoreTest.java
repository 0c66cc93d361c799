/*
 * Round-trips the client's saved settings through SettingsStore. Values are set, each save method
 * writes its file, the values are reset, and a single loadSettings must bring every one back. A
 * second test feeds in a hand-written legacy settings.dat and checks that it is read and that a
 * settings.json is written. Every test gets its own empty cache folder.
 */
package client.settings;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.Client;
import app.ClientConfig;
import app.IdleClient;
import app.cache.definitions.WidgetDefinition;
import client.input.keys.KeyBindings;
import client.scene.overlay.tile.MarkedTile;
import java.awt.Color;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import net.runelite.client.plugins.gpu.GpuPlugin;
import net.runelite.client.plugins.gpu.GpuPluginConfig;
import net.runelite.client.plugins.hd.HdPluginConfig;
import net.runelite.client.plugins.hd.config.Contrast;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SettingsStoreTest {

    /**
     * One client for the whole class, so instance settings such as myUsername and skillOrbs have
     * an owner for the load to fill.
     */
    static final Client client = new IdleClient();
    Path cache;

    @BeforeEach
    void cacheDir() throws Exception {
        cache = Files.createTempDirectory("cache");
        // Points the store at a fresh temp folder, so no test reads another test's files.
        System.setProperty("client.cache.dir", cache.toString());
    }

    @Test
    void everySavedFileIsReadBackOnTheNextLoad() {
        ClientConfig.enableRoofs = true;
        ClientConfig.displayFps = true;
        ClientConfig.npcAttackOptionPriority = 2;
        // Alpha 0x80 with hasalpha set, so the check below also covers the alpha channel surviving
        // the round trip.
        ClientConfig.groundItemColor = new Color(0x80123456, true);
        client.skillOrbs = true;
        Client.npcOptions.put("Banker", 2);
        ClientConfig.enableMarkedTiles = true;
        MarkedTile tile = new MarkedTile();
        tile.x = 3200;
        Client.markedTiles.add(tile);
        ClientConfig.markedNpcColor = Color.RED;
        GpuPlugin.isGpuEnabled = true;
        GpuPluginConfig.setDrawDistance(70);
        HdPluginConfig.setContrast(Contrast.HIGH);
        ClientConfig.filterStarts = new String[] { "Your" };
        SettingsStore.saveSettings();
        SettingsStore.saveNpcOptions();
        SettingsStore.saveMarkedTiles();
        SettingsStore.saveMarkedNpcs();
        SettingsStore.saveGpuSettings();
        SettingsStore.saveHdSettings();
        SettingsStore.saveChatFilters();

        // Every saved value is reset to something else, so each assertion below can pass only if
        // the load restored it.
        ClientConfig.enableRoofs = ClientConfig.displayFps = client.skillOrbs = false;
        ClientConfig.groundItemColor = ClientConfig.markedNpcColor = Color.WHITE;
        // An immutable empty map, which the load must replace with a new map for the assertion
        // below to hold.
        Client.npcOptions = Map.of();
        ClientConfig.enableMarkedTiles = GpuPlugin.isGpuEnabled = false;
        Client.markedTiles.clear();
        GpuPluginConfig.setDrawDistance(0);
        HdPluginConfig.setContrast(Contrast.LOW);
        ClientConfig.filterStarts = new String[0];
        SettingsStore.loadSettings();

        assertTrue(ClientConfig.enableRoofs && ClientConfig.displayFps && client.skillOrbs);
        assertEquals(new Color(0x80123456, true), ClientConfig.groundItemColor);
        // Loading also fills widget 42556's dropdown, and its third option is checked here.
        assertEquals("Left-click where available", WidgetDefinition.definitions[42556].optionDropdown.getOptions()[2]);
        assertEquals(Map.of("Banker", 2), Client.npcOptions);
        assertTrue(ClientConfig.enableMarkedTiles);
        assertEquals(3200, Client.markedTiles.iterator().next().x);
        assertEquals(Color.RED, ClientConfig.markedNpcColor);
        assertTrue(GpuPlugin.isGpuEnabled);
        assertEquals(70, GpuPluginConfig.getDrawDistance());
        assertEquals(Contrast.HIGH, HdPluginConfig.getContrast());
        assertArrayEquals(new String[] { "Your" }, ClientConfig.filterStarts);
    }

    @Test
    void legacySettingsDatIsReadAndRewrittenAsJson() throws Exception {
        // The legacy file is a DataOutputStream record read back field by field in exactly this
        // order, so adding or dropping a write shifts every later value.
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(cache.resolve("settings.dat").toFile()))) {
            out.writeBoolean(true);
            out.writeUTF("Alice");
            out.writeBoolean(true);
            out.writeBoolean(true);
            out.writeByte(1);
            out.writeByte(2);
            // One byte per key binding: 9 for the first and 0 for the rest.
            for (int i = 0; i < KeyBindings.bindings.length; i++) {
                out.writeByte(i == 0 ? 9 : 0);
            }
            out.writeBoolean(false);
            out.writeByte(1);
            out.writeByte(3);
            // Twelve trailing flags, true at index 0 and at every odd index.
            for (int i = 0; i < 12; i++) {
                out.writeBoolean(i == 0 || i % 2 == 1);
            }
        }
        SettingsStore.loadSettings();
        assertEquals("Alice", client.myUsername);
        assertEquals(1, client.loginInputFocus);
        assertEquals(2, client.splitPrivateChat);
        assertEquals(9, KeyBindings.bindings[0]);
        assertFalse(ClientConfig.escClose);
        assertEquals(3, ClientConfig.npcAttackOptionPriority);
        assertTrue(ClientConfig.enableShiftDrop && Client.wasdCam && ClientConfig.enableRoofs);
        // Reading the legacy file also writes settings.json.
        assertTrue(Files.exists(cache.resolve("settings.json")));

        // With the values cleared, a second load brings the name and roofs back from the saved
        // files.
        client.myUsername = "";
        ClientConfig.enableRoofs = false;
        SettingsStore.loadSettings();
        assertEquals("Alice", client.myUsername);
        assertTrue(ClientConfig.enableRoofs);
    }
}
