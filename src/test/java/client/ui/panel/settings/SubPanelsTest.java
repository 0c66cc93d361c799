/*
 * Checks the settings sub-panels. Each row's control should write its value to a JSON file under a
 * temporary cache folder, refresh should show the stored value, and unreadable text should leave
 * stored values alone. build creates each panel once through its static create method. control
 * finds a row by its label, set and shown act on that control, and saved reads the file back.
 * TOPICS drives the first test, one row per control.
 */
package client.ui.panel.settings;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import app.Client;
import app.ClientConfig;
import app.IdleClient;
import client.interfaces.settings.panels.SkyboxSettings;
import client.interfaces.util.ColorFormat;
import client.settings.SettingsStore;
import com.google.gson.JsonParser;
import java.awt.Color;
import java.awt.Component;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import net.runelite.client.plugins.gpu.config.AntiAliasingMode;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SubPanelsTest {

    /**
     * Built as the class loads, before build creates any panel.
     */
    static final Client client = new IdleClient();
    /**
     * Insertion order follows each panel's first TOPICS row, and refresh walks the panels in that
     * order; GroundItemsPanel and MenuEntryPanel appear twice but are built once.
     */
    static final Map<Class<?>, JPanel> panels = new LinkedHashMap<>();
    static Path cache;

    /**
     * Per topic: the panel, a row's label, the value put in its control, and the file and key
     * that keep it, with the value as saved.
     */
    static final Object[][] TOPICS = {
        { AttackPanel.class, "Players", "Left-click where available", "settings.json", "playerAttackOptionPriority", "2" },
        { CloseWarningPanel.class, "Ask", "Only while logged in", "settings.json", "closeMode", "1" },
        { GroundItemsPanel.class, "Colour", "#80123456", "settings.json", "groundItemColor", "\"#80123456\"" },
        { GroundItemsPanel.class, "Minimum value", 5000, "settings.json", "groundItemValue", "5000" },
        { TooltipPanel.class, "Stats details", true, "settings.json", "itemTooltipStatsDetails", "true" },
        { SkyboxPanel.class, "Colour", "#FF336699", "settings.json", "skyboxColor", "\"#FF336699\"" },
        { StretchedPanel.class, "Scaling factor", 150, "settings.json", "scalingFactor", "150" },
        { MenuEntryPanel.class, "Bury items", true, "settings.json", "swapItemBuryOption", "true" },
        { MenuEntryPanel.class, "NPC options", "Banker=2, Guard=1", "settings/npc_options.json", "npcOptions", "{\"Banker\":2,\"Guard\":1}" },
        { ChatFilterPanel.class, "Starting with", "You, Your", "settings/gamechat_filters.json", "filterStarts", "[\"You\",\"Your\"]" },
        { GpuPanel.class, "Anti-Aliasing", AntiAliasingMode.MSAA_4, "settings/gpu_settings.json", "antiAliasingMode", "\"MSAA_4\"" },
        { NpcMarkerPanel.class, "Outline", true, "settings/marked_npcs.json", "enableMarkedNpcOutline", "true" },
        { TileMarkerPanel.class, "Colour", "#FF00FF00", "settings/marked_tiles.json", "markedTileColor", "\"#FF00FF00\"" },
    };

    @BeforeAll
    static void build() throws Exception {
        // The property is set before any panel exists, and saved resolves its files against this
        // same folder.
        cache = Files.createTempDirectory("cache");
        System.setProperty("client.cache.dir", cache.toString());
        for (Object[] topic : TOPICS) {
            Class<?> type = (Class<?>) topic[0];
            if (!panels.containsKey(type)) {
                panels.put(type, (JPanel) type.getMethod("create").invoke(null));
            }
        }
    }

    static Component control(Class<?> type, String label) {
        // Takes the panel's second child as a scroll pane and its view as the panel of rows, where
        // each label is followed by its control.
        JPanel content = (JPanel) ((JScrollPane) panels.get(type).getComponent(1)).getViewport().getView();
        Component[] rows = content.getComponents();
        for (int i = 0; i < rows.length; i++) {
            if (rows[i] instanceof JLabel text && text.getText().equals(label)) {
                return rows[i + 1];
            }
        }
        // A label not found fails the test with the label as its message.
        throw new AssertionError(label);
    }

    /**
     * The control's type decides how the value is put in. Text fields take a String and fire their
     * action, spinners take the value as given, and anything else is cast to a combo box and
     * selected by equals, e.g. "Left-click where available" or AntiAliasingMode.MSAA_4.
     */
    static void set(Class<?> type, String label, Object value) {
        Component control = control(type, label);
        if (control instanceof JTextField field) {
            field.setText((String) value);
            // setText alone fires no action listeners; postActionEvent fires them as pressing
            // Enter would.
            field.postActionEvent();
        } else if (control instanceof JCheckBox box) {
            // The box is toggled and the value is ignored, so a row expecting true needs its box
            // unticked beforehand.
            box.doClick();
        } else if (control instanceof JSpinner spinner) {
            spinner.setValue(value);
        } else {
            ((JComboBox<?>) control).setSelectedItem(value);
        }
    }

    static Object shown(Class<?> type, String label) {
        Component control = control(type, label);
        if (control instanceof JTextField field) {
            return field.getText();
        } else if (control instanceof JCheckBox box) {
            return box.isSelected();
        } else if (control instanceof JSpinner spinner) {
            return spinner.getValue();
        }
        return ((JComboBox<?>) control).getSelectedItem();
    }

    static String saved(String file, String key) throws Exception {
        // Returns the key's JSON text, not its value. Strings keep their quotes, as in
        // "\"MSAA_4\"", and objects and arrays come back compact, as in {"Banker":2,"Guard":1}.
        return JsonParser.parseString(Files.readString(cache.resolve(file))).getAsJsonObject().get(key).toString();
    }

    /**
     * As SettingsConfig.refreshAll does it: the panels show the stored values with saving off.
     */
    static void refresh() throws Exception {
        // The flag is cleared again only when every refresh call returns normally.
        SettingsStore.writeDisabled = true;
        for (Class<?> type : panels.keySet()) {
            // Each panel class needs a public static refresh taking no arguments, found by
            // reflection.
            type.getMethod("refresh").invoke(null);
        }
        SettingsStore.writeDisabled = false;
    }

    @Test
    void eachControlSavesItsSettingAndRefreshShowsTheStoredOne() throws Exception {
        for (Object[] topic : TOPICS) {
            set((Class<?>) topic[0], (String) topic[1], topic[2]);
            // Several rows share settings.json, so each row checks only its own key, which is also
            // the failure message.
            assertEquals(topic[5], saved((String) topic[3], (String) topic[4]), (String) topic[4]);
        }

        // Changed in ClientConfig with no save, so the false seen after refresh must come from the
        // config field, not from the ticked box.
        ClientConfig.itemTooltipStatsDetails = false;
        refresh();
        assertEquals(false, shown(TooltipPanel.class, "Stats details"));
    }

    @Test
    void badTextLeavesTheStoredSettings() throws Exception {
        ClientConfig.groundItemColor = Color.RED;
        String sky = SkyboxSettings.color;
        // The map is kept by identity; assertSame later shows the bad NPC text did not swap in a
        // new map.
        Map<String, Integer> options = Client.npcOptions;
        set(GroundItemsPanel.class, "Colour", "#F00");
        set(SkyboxPanel.class, "Colour", "sky blue");
        set(MenuEntryPanel.class, "NPC options", "Banker=first");
        assertEquals(Color.RED, ClientConfig.groundItemColor);
        // The short "#F00" is dropped and the field shows the stored red in #AARRGGBB form:
        // Color.RED is fully opaque, so "#FFFF0000".
        assertEquals("#FFFF0000", shown(GroundItemsPanel.class, "Colour"));
        assertEquals(sky, SkyboxSettings.color);
        // The skybox field falls back to the stored string saved before the bad text was entered.
        assertEquals(sky, shown(SkyboxPanel.class, "Colour"));
        assertSame(options, Client.npcOptions);
    }
}
