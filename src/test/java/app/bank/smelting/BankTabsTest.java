package app.bank.smelting;

import static app.DrawingClient.pixel;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.Client;
import app.DrawingClient;
import app.cache.definitions.WidgetDefinition;

import java.util.Arrays;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

/**
 * The bank (interface 5000, holding the item container 5385) open in the fixed layout: its tab
 * row is drawn from the open interface's corner, 20, 4.
 */
class BankTabsTest {

    static WidgetDefinition[] table = WidgetDefinition.definitions = new WidgetDefinition[50311];

    static WidgetDefinition widget(int id, int... children) {
        WidgetDefinition widget = table[id] = new WidgetDefinition();
        widget.childIds = children;
        widget.childX = new int[children.length];
        widget.childY = new int[children.length];
        widget.stackCounts = new int[50];
        widget.itemIds = new int[50];
        return widget;
    }

    @Test
    void tabRowShowsFilledTabsAndCreateTabAndTheContainerStacksTheirRows() throws Exception {
        DrawingClient client = new DrawingClient();
        widget(5000, 5385);
        WidgetDefinition container = widget(5385, IntStream.range(50300, 50310).toArray());
        for (int id = 50070; id <= 50310; id++) {
            if (table[id] == null) {
                widget(id);
            }
        }
        // Tab 0 fills slots 0 to 12 (2 rows), tab 1 only slot 23 (3 rows), tab 3 slot 0 (1 row).
        Arrays.fill(table[50300].stackCounts, 0, 13, 2350);
        table[50301].stackCounts[23] = 2350;
        table[50301].itemIds[23] = 5;
        table[50303].stackCounts[0] = 2350;
        Client.openWidget = 5000;
        client.frame(0, 0, false);
        client.frame(0, 0, false);
        assertArrayEquals(new int[] { 0, 0, 0, 0, 1, 1, 1, 1, 1, 1 }, Arrays.copyOfRange(client.varps, 1000, 1010));
        assertEquals("Create Tab", table[50078].menuOptions[0]);
        assertTrue(table[50086].hidden);
        assertArrayEquals(new int[] { 0, 126, 294, 334, 404, 444, 484, 524, 564, 604 }, container.childY);
        assertEquals(500 + 6 * 52, container.contentHeight);
        // Tabs 0, 1 and 3 take 40 px each from x 40; tab 1's icon is its item's model.
        assertNotEquals(0x8A7D65, pixel(83 + 24, 45 + 8));
        assertNotEquals(0, pixel(83 + 24, 45 + 8));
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
