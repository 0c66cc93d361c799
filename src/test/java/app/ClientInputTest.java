/*
 * Drives the client's keyboard handling: keys pressed through KeyboardInput take effect only when
 * tick runs, which edits the chat line and turns the camera by the held arrow keys.
 */
package app;

import static app.TestSupport.press;
import static org.junit.jupiter.api.Assertions.assertEquals;


import java.awt.event.KeyEvent;

import org.junit.jupiter.api.Test;

class ClientInputTest {

    @Test
    void tickFeedsTypedKeysToTheChatLineAndHeldArrowsToTheCamera() {
        IdleClient client = new IdleClient();
        for (char c : "hix".toCharArray()) {
            press(KeyEvent.VK_UNDEFINED, c);
        }
        press(KeyEvent.VK_BACK_SPACE, '\b');
        // Home carries no character, so after backspace drops the x the chat line stays "hi".
        press(KeyEvent.VK_HOME, KeyEvent.CHAR_UNDEFINED);
        client.tick();
        assertEquals("hi", client.chatText);
        for (int i = 0; i < 90; i++) {
            press(KeyEvent.VK_UNDEFINED, 'a');
        }
        client.tick();
        // Ninety typed characters leave eighty on the line, so typing stops at a length of 80.
        assertEquals(80, client.chatText.length());
        press(KeyEvent.VK_ENTER, '\n');
        client.tick();
        assertEquals("", client.chatText);
        press(KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED);
        press(KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED);
        client.tick();
        assertEquals(16, client.cameraYaw);
        assertEquals(248, client.cameraPitch);
    }
}
