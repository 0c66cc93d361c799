/*
 * Drives MouseWheelInput with synthetic wheel events over an IdleClient and checks where each turn
 * goes: to zoom and varp 824 over the game view, to the chat scroll offset over the chat area, or
 * to the scrollY of a scrollable child of the open interface or selected sidebar. The helpers
 * build WidgetDefinitions directly in a fresh 40-entry table, and reset restores the open widget,
 * the sidebar slot and a zoom of 600 before each test.
 */
package app.input;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.Client;
import app.IdleClient;
import app.TestSupport;
import app.cache.definitions.WidgetDefinition;
import app.net.ServerConnection;

import java.awt.Canvas;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MouseWheelInputTest {

    final MouseWheelInput wheel = new MouseWheelInput();
    static final IdleClient client = new IdleClient();

    @BeforeEach
    void reset() {
        WidgetDefinition.definitions = new WidgetDefinition[40];
        Client.openWidget = -1;
        Client.widgetIds[Client.widgetSlot] = -1;
        Client.zoom = 600;
    }

    void turn(int rotation, int x, int y) {
        // The pointer position is written to MouseInput as well as into the event, so the two
        // always agree.
        MouseInput.mouseX = x;
        MouseInput.mouseY = y;
        wheel.mouseWheelMoved(new MouseWheelEvent(new Canvas(), MouseEvent.MOUSE_WHEEL, 0, 0, x, y, 0, false,
                MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, rotation));
    }

    static WidgetDefinition widget(int id, int... children) {
        WidgetDefinition def = new WidgetDefinition();
        def.childIds = children;
        def.childX = new int[children.length];
        def.childY = new int[children.length];
        WidgetDefinition.definitions[id] = def;
        return def;
    }

    static WidgetDefinition scrollable(int id, int contentHeight) {
        WidgetDefinition def = widget(id);
        // widget() left an empty childIds array, so it is cleared to null, making a leaf with a
        // 100 by 100 view.
        def.childIds = null;
        def.viewWidth = 100;
        def.viewHeight = 100;
        def.contentHeight = contentHeight;
        return def;
    }

    @Test
    void zoomStepsWithinTheFixedLimitsAndSetsVarp824() {
        turn(-1, 600, 100);
        assertEquals(650, Client.zoom);
        assertEquals(2, client.varps[824]);
        // Each event moves zoom by one step of 50 whatever its size: -3 adds only 50 and 0 changes
        // nothing. Twenty more notches stop at 1150, thirty the other way stop at 200, and varp
        // 824 reads 2 at 650, 4 at the top and 0 at the bottom.
        turn(-3, 600, 100);
        assertEquals(700, Client.zoom);
        turn(0, 600, 100);
        assertEquals(700, Client.zoom);
        for (int i = 0; i < 20; i++) {
            turn(-1, 600, 100);
        }
        assertEquals(1150, Client.zoom);
        assertEquals(4, client.varps[824]);
        for (int i = 0; i < 30; i++) {
            turn(1, 600, 100);
        }
        assertEquals(200, Client.zoom);
        assertEquals(0, client.varps[824]);
    }

    @Test
    void wheelOverTheChatScrollsItInsteadOfZooming() {
        Client.scrollLimit = 500;
        Client.scrollOffset = 0;
        turn(-1, 100, Client.canvasHeight - 100);
        // 100 pixels above the canvas bottom lies the chat area, where one notch up raises
        // scrollOffset from 0 to 30 instead of zooming.
        assertEquals(30, Client.scrollOffset);
        assertEquals(600, Client.zoom);
    }

    @Test
    void openInterfaceChildScrollsWithinItsContent() {
        widget(10, 11);
        WidgetDefinition child = scrollable(11, 150);
        Client.openWidget = 10;
        client.scrollBarHeight = 20;
        turn(1, 50, 50);
        assertEquals(30, child.scrollY);
        assertEquals(-30, client.getScrollOffset());
        turn(1, 50, 50);
        // Content of 150 in a view of 100 allows at most 50, so the second notch stops there
        // instead of at 60, and five notches back stop at 0.
        assertEquals(50, child.scrollY);
        turn(-5, 50, 50);
        assertEquals(0, child.scrollY);
        // Once the interface is closed, the same turn falls back to zooming.
        client.closeInterface();
        turn(-1, 600, 100);
        assertEquals(650, Client.zoom);
    }

    @Test
    void tabPacketSidebarScrollsAndAChildlessSidebarStillLetsTheWheelZoom() throws Exception {
        WidgetDefinition sidebar = widget(20, 21);
        sidebar.childX[0] = 10;
        sidebar.childY[0] = 10;
        WidgetDefinition child = scrollable(21, 300);
        client.connect();
        // The sidebar comes from a SIDEBAR_INTERFACE packet sent by the test server; await keeps
        // running frameReporter.process until slot 5 holds widget 20.
        client.send(ServerConnection.SIDEBAR_INTERFACE, 5, 0, 20);
        TestSupport.await(() -> {
            client.frameReporter.process(client);
            return Client.widgetIds[5] == 20;
        });
        TestSupport.press(KeyEvent.VK_F6, KeyEvent.CHAR_UNDEFINED);
        // After F6 selects that sidebar, two notches over it scroll the child by 60 within its 300
        // content and leave zoom at 600.
        turn(2, 600, 250);
        assertEquals(60, child.scrollY);
        assertEquals(600, Client.zoom);
        // With the sidebar's children gone, the wheel over it zooms again.
        widget(20).childIds = null;
        turn(-1, 600, 250);
        assertEquals(650, Client.zoom);
    }
}
