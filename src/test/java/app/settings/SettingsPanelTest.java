/*
 * Starts the client over an offline cache seeded with a settings.json, then drives SettingsPanel's
 * Swing components. It reaches checkboxes by reflection through SettingsConfig constants, sends
 * clicks straight to mouse listeners and types into the search field. Saved files are read back as
 * JSON to check what each toggle wrote. The tests share the one client and panel, and their Swing
 * work runs on the event thread through invokeAndWait.
 */
package app.settings;

import static app.TestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.Client;
import app.ClientConfig;
import app.OfflineCache;
import client.cache.CacheDirectory;
import app.settings.SettingsPanel.SettingsConfig;
import client.settings.SettingsStore;
import client.ui.ClientFrame;
import client.ui.ResourceAnchor;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import net.runelite.client.plugins.hd.HdPlugin;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SettingsPanelTest {

    static Path cache;

    @BeforeAll
    static void start() throws Exception {
        OfflineCache.use();
        cache = Path.of(CacheDirectory.getPath());
        // Written before start-up so the load picks it up; settings missing from the file, such as
        // roofs, keep their defaults (roofs start off).
        Files.writeString(cache.resolve("settings.json"), "{\"combatOverlayBox\": true, \"groundItemValue\": 700}");
        ClientFrame.main(new String[] { "nodiscord" });
        await(() -> Client.GameClientState != null && Client.GameClientState.isReady());
        // Flushes the event queue so the panel is built before any test reads it.
        SwingUtilities.invokeAndWait(() -> { });
    }

    /**
     * Each SettingsConfig constant keeps its checkbox in a private field.
     */
    static JCheckBox toggle(SettingsConfig item) throws Exception {
        return (JCheckBox) field(item, SettingsConfig.class, "toggle");
    }

    /**
     * Parses a file under the cache folder, where the settings are saved.
     */
    static JsonObject json(String file) throws Exception {
        return JsonParser.parseString(Files.readString(cache.resolve(file))).getAsJsonObject();
    }

    /**
     * Searches the whole component tree depth-first, listing matches parent before child in
     * component order.
     */
    static <T extends Component> List<T> find(Container root, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component child : root.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container container) {
                found.addAll(find(container, type));
            }
        }
        return found;
    }

    /**
     * Calls each mouse listener directly on the event thread with a one-click event at (1, 1)
     * instead of posting it; PlayerPanelTest uses it too.
     */
    static void click(Component target) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (MouseListener listener : target.getMouseListeners()) {
                listener.mouseClicked(new MouseEvent(target, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
            }
        });
    }

    @Test
    void loadedSettingsShowInTheirCheckboxes() throws Exception {
        assertTrue(ClientConfig.combatOverlayBox);
        assertTrue(toggle(SettingsConfig.COMBAT_OVERLAY).isSelected());
        assertFalse(toggle(SettingsConfig.ROOFTOPS).isSelected());
        JPanel groundItems = (JPanel) field(SettingsConfig.GROUND_ITEMS, SettingsConfig.class, "panel");
        // The spinner in the ground-items panel shows the loaded value of 700.
        assertEquals(700, find(groundItems, JSpinner.class).get(0).getValue());
    }

    @Test
    void eachToggleChangesTheSettingTheSaveWritesAndShowsIt() throws Exception {
        // Each click flips one setting and saves it; refreshAll then sets every checkbox again
        // from the settings.
        SwingUtilities.invokeAndWait(() -> {
            try {
                toggle(SettingsConfig.ROOFTOPS).doClick();
                toggle(SettingsConfig.OPAQUE_TAB).doClick();
                toggle(SettingsConfig.NIGHTMARE_CURSE).doClick();
                toggle(SettingsConfig.HD).doClick();
                SettingsConfig.refreshAll();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // Roofs started off, so one click turns them on.
        assertTrue(json("settings.json").get("enableRoofs").getAsBoolean());
        // The opaque-tab checkbox is stored inverted, as transparentTabArea.
        assertEquals(!toggle(SettingsConfig.OPAQUE_TAB).isSelected(), json("settings.json").get("transparentTabArea").getAsBoolean());
        assertTrue(Client.transparentTabArea);
        assertTrue(json("settings.json").get("nightmareCurse").getAsBoolean());
        // The HD toggle saves to its own file under settings/ and turns the GPU flag on.
        assertTrue(json("settings/hd_settings.json").get("hdEnabled").getAsBoolean());
        assertTrue(HdPlugin.isGpuEnabled);
        assertTrue(toggle(SettingsConfig.ROOFTOPS).isSelected() && toggle(SettingsConfig.HD).isSelected());
        assertFalse(SettingsStore.writeDisabled);
    }

    @Test
    void searchFiltersTheRowsAndAnArrowOpensItsSubPanelAndBack() throws Exception {
        JPanel main = (JPanel) field(null, SettingsPanel.class, "mainPanel");
        JPanel list = (JPanel) field(null, SettingsPanel.class, "listPanel");
        // Typing hd keeps only the matching rows: HD and HD Minimap stay, and GPU goes.
        SwingUtilities.invokeAndWait(() -> find(main, JTextField.class).get(0).setText("hd"));
        List<String> names = new ArrayList<>();
        JLabel arrow = null;
        for (JLabel label : find(list, JLabel.class)) {
            names.add(label.getText());
            // The first expand icon in the filtered list is taken as the HD row's arrow.
            if (arrow == null && label.getIcon() == ResourceAnchor.expandIcon) {
                arrow = label;
            }
        }
        assertTrue(names.contains("HD") && names.contains("HD Minimap") && !names.contains("GPU"));
        JPanel hd = (JPanel) field(SettingsConfig.HD, SettingsConfig.class, "panel");
        click(arrow);
        assertTrue(hd.isVisible());
        // Opening the sub-panel moves the HD checkbox into it; going back returns it to the list.
        assertSame(hd, toggle(SettingsConfig.HD).getParent());

        // The first label inside the sub-panel is its back control.
        JLabel back = find(hd, JLabel.class).get(0);
        click(back);
        assertFalse(hd.isVisible());
        assertSame(list, toggle(SettingsConfig.HD).getParent());
    }
}
