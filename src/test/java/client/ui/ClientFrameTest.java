/*
 * Checks the launcher window end to end. A single start-up in start() runs ClientFrame.main with
 * the options local, nodiscord and staff, then waits until the game client reports ready. The
 * tests then work on that one window through ClientFrame's static fields, read with the field
 * helper. Buttons are clicked on the Swing event thread, so the tests share the window's state,
 * such as which tab is shown and whether the sidebar is collapsed.
 */
package client.ui;

import static app.TestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.Client;
import app.ClientConfig;
import app.OfflineCache;
import client.cache.CacheDirectory;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ClientFrameTest {

    static Path cache;

    /**
     * Reads the named button from ClientFrame's static fields (null owner) and clicks it through
     * invokeAndWait, so the click's listeners have finished on the event thread before the caller
     * goes on.
     */
    static void click(String button) throws Exception {
        JButton b = (JButton) field(null, ClientFrame.class, button);
        SwingUtilities.invokeAndWait(() -> b.doClick());
    }

    @BeforeAll
    static void start() throws Exception {
        OfflineCache.use();
        cache = Path.of(CacheDirectory.getPath());
        // Cleared before main, so that the first test's assertTrue can only pass if the "local"
        // option turned it on.
        ClientConfig.localMode = false;
        ClientFrame.main(new String[] { "local", "nodiscord", "staff" });
        // The test polls, since GameClientState may still be null after main has returned.
        await(() -> Client.GameClientState != null && Client.GameClientState.isReady());
    }

    @Test
    void startOptionsOpenTheWindowWhoseTimerStartsTheClient() throws Exception {
        assertTrue(ClientConfig.localMode);
        assertEquals(43595, ClientConfig.staffIdentifier);
        assertFalse(Client.discordEnabled);
        assertTrue(ClientFrame.instance.isVisible());
        // Showing may come after ready, so it is awaited; the ancestor check then proves the
        // client sits inside ClientFrame.instance.
        await(() -> Client.GameClientState.isShowing());
        assertSame(ClientFrame.instance, SwingUtilities.getWindowAncestor(Client.GameClientState));
    }

    @Test
    void tabButtonsSwitchTheViewsAndMarkTheActiveOne() throws Exception {
        String[] buttons = { "first", "second", "third", "fourth", "fifth", "sixth", "seventh" };
        String[] views = { "firstTabPane", "secondTabView", "thirdTabView", "fourthTabView", "fifthTabView", "sixthTabView", "seventhTabView" };
        // Runs from the seventh tab down to the first, so at each step the tab clicked just before
        // (index i + 1) can be checked for its plain icon; at i = 6 the index wraps to 0, the
        // first tab.
        for (int i = 6; i >= 0; i--) {
            click(buttons[i] + "TabButton");
            for (int j = 0; j < 7; j++) {
                // Only the view at the same index as the clicked button may be visible; the view's
                // name is the failure message.
                assertEquals(i == j, ((JComponent) field(null, ClientFrame.class, views[j])).isVisible(), views[j]);
            }
            // The active tab's icon must be the very object in Icons' public static field of the
            // hover name.
            assertSame(Icons.class.getField(buttons[i] + "TabHoverIcon").get(null), ((JButton) field(null, ClientFrame.class, buttons[i] + "TabButton")).getIcon());
            String left = buttons[(i + 1) % 7];
            assertSame(Icons.class.getField(left + "TabIcon").get(null), ((JButton) field(null, ClientFrame.class, left + "TabButton")).getIcon());
        }
    }

    @Test
    void screenshotIsSavedInTheCacheFolder() throws Exception {
        click("screenshotButton");
        // The closing of the try releases the directory stream that Files.list opens.
        try (Stream<Path> shots = Files.list(cache.resolve("Screenshots"))) {
            assertTrue(shots.anyMatch(shot -> shot.getFileName().toString().matches("Screenshot-.*\\.png")));
        }
    }

    @Test
    void sidebarToggleCollapsesAndExpandsTheWindow() throws Exception {
        int width = ClientFrame.instance.getWidth();
        click("sidebarToggleButton");
        // The resize may finish after the click returns, so the width is polled: collapsing takes
        // 263 pixels off, and the second click restores the width read first.
        await(() -> ClientFrame.instance.getWidth() == width - 263);
        assertFalse(((JComponent) field(null, ClientFrame.class, "sideNavPanel")).isVisible());
        click("sidebarToggleButton");
        await(() -> ClientFrame.instance.getWidth() == width);
        assertTrue(((JComponent) field(null, ClientFrame.class, "sideNavPanel")).isVisible());
    }
}
