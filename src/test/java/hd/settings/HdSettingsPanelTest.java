/*
 * Builds the HD settings panel once on the event thread, with a temporary cache folder and the
 * runtime marked as 32-bit. The tests check that its controls write HdPluginConfig and
 * settings/hd_settings.json, and that loadConfigValues copies config values back into the
 * controls. They also check that the 32-bit case adds a warning label. Controls are reached
 * through HdSettingsPanel's static fields.
 */
package hd.settings;

import static app.TestSupport.field;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.awt.Component;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;
import net.runelite.client.plugins.hd.HdPlugin;
import net.runelite.client.plugins.hd.HdPluginConfig;
import net.runelite.client.plugins.hd.config.Saturation;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class HdSettingsPanelTest {

    static Path cache;

    @BeforeAll
    static void build() throws Exception {
        cache = Files.createTempDirectory("cache");
        System.setProperty("client.cache.dir", cache.toString());
        // Set before buildPanel, since the warning test only inspects the content that build
        // produced.
        HdPlugin.sysBits = "32";
        SwingUtilities.invokeAndWait(() -> HdSettingsPanel.buildPanel());
    }

    @Test
    void eachRowWritesItsConfigValueAndSavesTheFile() throws Exception {
        // A Runnable cannot throw checked exceptions, so those from field are wrapped in
        // RuntimeException, and invokeAndWait rethrows them as InvocationTargetException.
        SwingUtilities.invokeAndWait(() -> {
            try {
                ((JCheckBox) field(null, HdSettingsPanel.class, "groundFogBox")).doClick();
                ((JSpinner) field(null, HdSettingsPanel.class, "drawDistanceSpinner")).setValue(60);
                ((JComboBox<?>) field(null, HdSettingsPanel.class, "saturationBox")).setSelectedItem(Saturation.HIGH);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        assertTrue(HdPluginConfig.isGroundFog());
        assertEquals(60, HdPluginConfig.getDrawDistance());
        assertEquals(Saturation.HIGH, HdPluginConfig.getSaturation());
        // Read once invokeAndWait has returned, so the controls' listeners are expected to have
        // written the file by then.
        JsonObject saved = JsonParser.parseString(Files.readString(cache.resolve("settings/hd_settings.json"))).getAsJsonObject();
        assertTrue(saved.get("groundFog").getAsBoolean());
        assertEquals(60, saved.get("drawDistance").getAsInt());
        assertEquals("HIGH", saved.get("saturation").getAsString());

        // Set through the config setters, not the controls, so only loadConfigValues can put 4096
        // and true into the spinner and box.
        HdPluginConfig.setModelCacheSizeMiB(4096);
        HdPluginConfig.setTzhaarHD(true);
        SwingUtilities.invokeAndWait(() -> HdSettingsPanel.loadConfigValues());
        assertEquals(4096, ((JSpinner) field(null, HdSettingsPanel.class, "modelCacheSizeSpinner")).getValue());
        assertTrue(((JCheckBox) field(null, HdSettingsPanel.class, "tzhaarHdBox")).isSelected());
    }

    @Test
    void a32BitRuntimeGetsTheWarningAndTheRoomForIt() throws Exception {
        JPanel content = (JPanel) field(null, HdSettingsPanel.class, "contentPanel");
        boolean warned = false;
        for (Component child : content.getComponents()) {
            // The |= keeps warned true once any label mentions "32-bit".
            warned |= child instanceof JLabel label && label.getText().contains("32-bit");
        }
        assertTrue(warned);
        // The expected height of 1455 pixels ties the test to the panel's exact layout with the
        // warning in place.
        assertEquals(1455, content.getPreferredSize().height);
    }
}
