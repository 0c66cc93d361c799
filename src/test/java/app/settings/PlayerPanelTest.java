/*
 * Starts the full client on the offline cache and reads PlayerPanel's private static labels by
 * reflection while widget definitions are swapped in. The title follows widget 29407, and the
 * lines follow widgets from 29451 on. Each line takes its widget's text, with game colour tags
 * turned into HTML, and its widget's colour.
 */
package app.settings;

import static app.TestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import app.Client;
import app.OfflineCache;
import app.cache.definitions.WidgetDefinition;
import client.ui.ClientFrame;
import java.awt.Color;
import java.awt.EventQueue;
import javax.swing.JLabel;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The tests share one running client and panel, so they run in name order: the tab click first,
 * then the default lines, then the updates.
 */
@TestMethodOrder(MethodOrderer.MethodName.class)
class PlayerPanelTest {

    static JLabel label(String name) throws Exception {
        return (JLabel) field(null, PlayerPanel.class, name);
    }

    static JLabel line(int index) throws Exception {
        return ((JLabel[]) field(null, PlayerPanel.class, "lineLabels"))[index];
    }

    /**
     * Replaces the global definition for this id, so it stays in place for later tests.
     */
    static WidgetDefinition widget(int id, String text, int color) {
        WidgetDefinition def = new WidgetDefinition();
        def.text = text;
        def.textColor = color;
        WidgetDefinition.definitions[id] = def;
        return def;
    }

    @BeforeAll
    static void start() throws Exception {
        OfflineCache.use();
        ClientFrame.main(new String[] { "nodiscord" });
        await(() -> Client.GameClientState != null && Client.GameClientState.isReady());
    }

    @Test
    void linesFillFromTheInterfaces() throws Exception {
        // An empty task flushes the UI work queued during start-up.
        EventQueue.invokeAndWait(() -> { });
        assertEquals("Player Panel", label("titleLabel").getText());
        assertEquals("Line 1", line(0).getText());
        assertEquals(new Color(0xFF9040), line(0).getForeground());

        widget(29407, "Quests", 0);
        // The col tag becomes a font tag, the @cr1@ tag is dropped, and textColor becomes the
        // foreground.
        widget(29451, "<col=ff0000>Done@cr1@", 0x00FF00);
        EventQueue.invokeAndWait(() -> PlayerPanel.refreshLines());
        assertEquals("Player Panel [Quests]", label("titleLabel").getText());
        assertEquals("<html><font color='#ff0000'>Done</html>", line(0).getText());
        assertEquals(new Color(0x00FF00), line(0).getForeground());
    }

    @Test
    void textAndColourUpdates() throws Exception {
        PlayerPanel.setLineText(29452, "Kills: <col=ffff00>12</col><img=3>");
        PlayerPanel.setLineColor(29452, 0x0000FF);
        // Setting the title back to the plain name drops the bracketed part.
        PlayerPanel.setLineText(29407, "Player Panel");
        assertEquals("<html>Kills: <font color='#ffff00'>12</font'></html>", line(1).getText());
        assertEquals(new Color(0x0000FF), line(1).getForeground());
        assertEquals("Player Panel", label("titleLabel").getText());
    }

    @Test
    void aTabClickWhileLoggedInSetsItsVariable() throws Exception {
        // The tab sets varp 1100 only while logged in; slot 2 sets it to 2.
        Client.loggedIn = true;
        SettingsPanelTest.click(label("slot2Label"));
        assertEquals(2, Client.GameClientState.varps[1100]);
    }
}
