package app.bank.smelting;

import static app.DrawingClient.pixel;
import static app.net.ServerConnection.CLOSE_INTERFACES;
import static app.net.ServerConnection.OPEN_DIALOGUE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.Client;
import app.DrawingClient;
import app.TestSupport;

import java.awt.event.KeyEvent;
import java.io.DataInputStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The smelting dialog, opened by the game server socket the test opens, in the chat area (y 338)
 * of the fixed layout; requests reach that socket. Slot i spans x 14 + 62i to 72 + 62i, y 389 to
 * 461; the quantity buttons 1, 5, 10, X and All start at x 310, 350, 390, 430 and 470, y 353 to 383.
 */
class SmeltDialogTest {

    static DrawingClient client;
    static DataInputStream server;

    @BeforeAll
    static void open() throws Exception {
        client = new DrawingClient();
        server = client.connect();
        client.receive(() -> client.activeInterface == 31104, OPEN_DIALOGUE, 0x79, 0x80);
    }

    static void assertRequest(int itemId, int quantity) throws Exception {
        assertEquals(5, server.readUnsignedByte());
        assertEquals(itemId, server.readUnsignedShort());
        assertEquals(quantity, server.readInt());
    }

    static void typeAmount(String keys) {
        client.frame(0, 0, false);
        assertTrue(Client.smeltPromptOpen);
        assertEquals(0xC8B898, pixel(15, 390));
        for (char c : keys.toCharArray()) {
            TestSupport.press(c == '\n' ? KeyEvent.VK_ENTER : 0, c);
        }
        client.frame(0, 0, false);
    }

    @Test
    void dialogDrawsItemIconsAndHoverBoxes() {
        client.frame(0, 0, false);
        client.frame(0, 0, false);
        assertEquals(0xC8B898, pixel(2, 340));
        assertEquals("", SmeltDialog.getHoverLabel());
        // The header is centred on x 155, its baseline at y 368.
        int inked = 0;
        for (int x = 0; x < 300; x++) {
            inked += pixel(x, 363) == 0x403020 ? 1 : 0;
        }
        assertTrue(inked > 10);
        // The first slot's item is in the cache: its model shows in the icon; the second's is not.
        assertNotEquals(0x8A7D65, pixel(51, 414));
        assertEquals(0x8A7D65, pixel(51 + 62, 414));
        client.frame(43, 420, false);
        assertEquals("Smelt", SmeltDialog.getHoverLabel());
        assertEquals(0xFFFFA0, pixel(43, 472));
        client.frame(43 + 62, 420, false);
        assertEquals(0xC8B898, pixel(43, 472));
        client.frame(360, 370, false);
        assertEquals("Select 5", SmeltDialog.getHoverLabel());
    }

    @Test
    void clicksPickTheQuantityAndSmeltAtIt() throws Exception {
        client.frame(360, 370, true);
        client.frame(43, 420, true);
        assertRequest(2349, 5);
        client.frame(480, 370, true);
        client.frame(43 + 62, 420, true);
        assertRequest(2351, 28);
        client.frame(440, 370, true);
        assertEquals("How many would you like to smelt?", client.promptHeader);
        typeAmount("12\n");
        assertEquals("12", SmeltDialog.selectedQuantity);
        client.frame(43, 420, true);
        assertRequest(2349, 12);
        // An amount too large to read smelts one.
        client.frame(440, 370, true);
        typeAmount("99999999999\n");
        client.frame(43, 420, true);
        assertRequest(2349, 1);
        // Closing the interfaces ends the dialog and an open prompt; the test opens it again.
        client.frame(440, 370, true);
        typeAmount("3");
        client.receive(() -> !Client.smeltPromptOpen, CLOSE_INTERFACES);
        assertEquals(0, pixel(15, 390));
        client.receive(() -> client.activeInterface == 31104, OPEN_DIALOGUE, 0x79, 0x80);
    }
}
