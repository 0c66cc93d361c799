package app.bank.smelting;

import static app.DrawingClient.pixel;
import static app.net.ServerConnection.ITEM_CONTAINER;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.Client;
import app.DrawingClient;
import app.cache.definitions.WidgetDefinition;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * The sample cache's bank (interface 5000, holding the item container 5385) open in the fixed
 * layout: its tab row is drawn from the open interface's corner, 20, 4.
 */
class BankTabsTest {

    @Test
    void tabRowShowsFilledTabsAndCreateTabAndTheContainerStacksTheirRows() throws Exception {
        DrawingClient client = new DrawingClient();
        client.connect();
        WidgetDefinition[] table = WidgetDefinition.definitions;
        WidgetDefinition container = table[5385];
        // Tab 0 fills slots 0 to 12 (2 rows); the game server sends tabs 1 and 2 an item each.
        Arrays.fill(table[50300].itemIds, 0, 13, 2350);
        client.receive(() -> table[50302].itemIds[0] == 2350, ITEM_CONTAINER, 0, 8, 0xC4, 0x7D, 0x09, 0x2D, 0, 0, 0, 5,
                ITEM_CONTAINER, 0, 8, 0xC4, 0x7E, 0x09, 0x2D, 0, 0, 0, 1);
        assertEquals(5, table[50301].amounts[0]);
        Client.openWidget = 5000;
        client.frame(0, 0, false);
        client.frame(0, 0, false);
        assertArrayEquals(new int[] { 0, 0, 0, 0, 1, 1, 1, 1, 1, 1 }, Arrays.copyOfRange(client.varps, 1000, 1010));
        assertEquals("Create Tab", table[50082].menuOptions[0]);
        assertTrue(table[50086].hidden);
        assertArrayEquals(new int[] { 0, 126, 196, 266, 306, 346, 386, 426, 466, 506 }, container.childY);
        assertEquals(500 + 4 * 52, container.contentHeight);
        // Tabs 0, 1 and 2 take 40 px each from x 40, Create Tab follows; tabs 1 and 2 show their
        // item's model.
        for (int x = 83 + 24; x < 160; x += 40) {
            assertNotEquals(0x8A7D65, pixel(x, 45 + 8));
            assertNotEquals(0, pixel(x, 45 + 8));
        }
        assertEquals(0x8A7D65, pixel(160, 44));
        assertEquals(0x8A7D65, pixel(458, 43));
        BankTabs.selectedTab = 1;
        client.frame(0, 0, false);
        assertEquals(207, container.contentHeight);
        BankTabs.setSearchText("Bar");
        BankTabs.setSearchText("bar");
        assertEquals("Bar", BankTabs.searchText);
    }
}
