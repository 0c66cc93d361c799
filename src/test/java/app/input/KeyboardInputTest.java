/*
 * Feeds synthetic AWT key events to the shared KeyboardInput singleton alongside an IdleClient. It
 * checks the keyDown array of held keys, the queue drained by readKey, and the side effects on
 * client and config state: chat toggling, ctrl shortcuts that edit chatText, dialogue number keys,
 * hotkey bindings, escape closing and WASD mapped to arrows. Every test shares the singleton and
 * static state, so reset clears held keys, the queue and the chat line before each one.
 */
package app.input;

import static app.TestSupport.press;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.Client;
import app.ClientConfig;
import app.IdleClient;

import client.input.keys.KeyBindings;

import java.awt.Canvas;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class KeyboardInputTest {

    static final Canvas canvas = new Canvas();
    static final KeyboardInput keys = KeyboardInput.INSTANCE;
    static final Client client = new IdleClient();

    @BeforeEach
    void reset() {
        // The focus loss releases held keys, including a ctrl left down by an earlier test that
        // would otherwise swallow typed letters; the loop then drains the queue until readKey
        // reports -1.
        keys.focusLost(new FocusEvent(canvas, FocusEvent.FOCUS_LOST));
        while (keys.readKey() != -1) {
        }
        client.chatText = "";
    }

    static void ctrl(int code) {
        // Builds a ctrl-masked press carrying the control character AWT gives for ctrl plus a
        // letter: VK_A maps to 1, so VK_Y maps to 89 − 65 + 1 = 25.
        keys.keyPressed(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, 0, InputEvent.CTRL_DOWN_MASK, code, (char) (code - KeyEvent.VK_A + 1)));
    }

    @Test
    void queuesTypedKeysAndTracksHeldOnes() {
        press(KeyEvent.VK_A, 'a');
        press(KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED);
        press(KeyEvent.VK_HOME, KeyEvent.CHAR_UNDEFINED);
        press(KeyEvent.VK_BACK_SPACE, '\b');
        assertEquals(1, keys.keyDown['a']);
        assertEquals(1, keys.keyDown[1]);
        assertEquals('a', keys.readKey());
        // Four presses yield only three queued codes, ending with 8 for backspace, so not every
        // navigation key is queued; -1 means the queue is empty.
        assertEquals(1000, keys.readKey());
        assertEquals(8, keys.readKey());
        assertEquals(-1, keys.readKey());
        keys.keyReleased(new KeyEvent(canvas, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_A, 'a'));
        assertEquals(0, keys.keyDown['a']);
    }

    @Test
    void enterSlashAndSemicolonToggleTheChat() {
        Client.chatOpen = false;
        press(KeyEvent.VK_ENTER, '\n');
        assertTrue(Client.chatOpen);
        // Enter both opens the chat and still queues its code 10.
        assertEquals(10, keys.readKey());
        press(KeyEvent.VK_SLASH, '/');
        assertFalse(Client.chatOpen);
        // A semicolon does not open a closed chat, but after Enter reopens it the semicolon closes
        // it, as the slash did.
        press(KeyEvent.VK_SEMICOLON, ';');
        assertFalse(Client.chatOpen);
        press(KeyEvent.VK_ENTER, '\n');
        press(KeyEvent.VK_SEMICOLON, ';');
        assertFalse(Client.chatOpen);
    }

    @Test
    void ctrlShortcutsEditTheChatLineUntilCtrlIsReleased() {
        ctrl(KeyEvent.VK_Y);
        assertEquals("::yell ", client.chatText);
        ctrl(KeyEvent.VK_G);
        assertEquals("::gyell ", client.chatText);
        ctrl(KeyEvent.VK_C);
        client.chatText = "x".repeat(75);
        ctrl(KeyEvent.VK_V);
        // Ctrl+C copied "::gyell ". Pasted after 75 characters, only its first five characters are
        // kept, so the line stops at 80.
        assertEquals("x".repeat(75) + "::gye", client.chatText);
        ctrl(KeyEvent.VK_T);
        // While ctrl is held, a ctrl letter with no shortcut queues nothing; once ctrl is
        // released, plain letters reach the queue again.
        assertEquals(-1, keys.readKey());
        keys.keyReleased(new KeyEvent(canvas, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_CONTROL, KeyEvent.CHAR_UNDEFINED));
        press(KeyEvent.VK_Y, 'y');
        assertEquals('y', keys.readKey());
    }

    @Test
    void pasteFromAnEmptyClipboardLeavesTheLine() {
        // Replaces the system clipboard with contents that offer no data flavors, so the paste
        // finds no text. The null owner means there is no lost-ownership callback.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new Transferable() {
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[0];
            }

            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return false;
            }

            public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
                throw new UnsupportedFlavorException(flavor);
            }
        }, null);
        client.chatText = "hi";
        ctrl(KeyEvent.VK_V);
        assertEquals("hi", client.chatText);
        assertEquals(-1, keys.readKey());
    }

    @Test
    void numberKeysPickDialogueOptionsOnlyOnDialogueInterfaces() {
        // On 2459 the number key is consumed as a dialogue pick and never queued, while on 2000 it
        // reaches the queue as '3'.
        client.activeInterface = 2459;
        press(KeyEvent.VK_3, '3');
        assertEquals(-1, keys.readKey());
        client.activeInterface = 2000;
        press(KeyEvent.VK_3, '3');
        assertEquals('3', keys.readKey());
        // The client is shared by the whole class, so its interface is put back to -1.
        client.activeInterface = -1;
    }

    @Test
    void hotkeysAndEscapeHandleTheKeyFirst() {
        // With binding slot 4 set to 7, F7 selects widget slot 4, and the hotkey consumes the key
        // so nothing is queued.
        KeyBindings.bindings[4] = 7;
        press(KeyEvent.VK_F7, KeyEvent.CHAR_UNDEFINED);
        assertEquals(4, Client.widgetSlot);
        assertEquals(-1, keys.readKey());
        // Escape closes the open widget, leaving openWidget at -1, only while escClose is on.
        ClientConfig.escClose = false;
        Client.openWidget = 100;
        press(KeyEvent.VK_ESCAPE, (char) 27);
        assertEquals(100, Client.openWidget);
        ClientConfig.escClose = true;
        press(KeyEvent.VK_ESCAPE, (char) 27);
        assertEquals(-1, Client.openWidget);
    }

    @Test
    void wasdTurnsIntoArrowsWhenTheSettingIsOn() {
        // With enableWASDCam on, W is held in keyDown slot 3 and is not queued as a letter.
        ClientConfig.enableWASDCam = true;
        press(KeyEvent.VK_W, 'w');
        assertEquals(1, keys.keyDown[3]);
        assertEquals(-1, keys.readKey());
        ClientConfig.enableWASDCam = false;
        press(KeyEvent.VK_W, 'w');
        assertEquals('w', keys.readKey());
    }
}
