/*
 * Feeds synthetic mouse events to the MouseInput singleton and checks the static coordinates and
 * click state it records. In stretched mode, positions are scaled from the canvas size back to the
 * 765 by 503 raster. A middle-button drag turns the client's camera. A press made while
 * KeyboardInput holds alt is dropped until alt clears through a keyboard focus loss.
 */
package app.input;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.Client;
import app.IdleClient;
import app.canvas.LoadingCanvas;

import client.raster.RasterProvider;

import java.awt.Canvas;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import org.junit.jupiter.api.Test;

class MouseInputTest {

    static final Canvas source = new Canvas();
    static final MouseInput mouse = MouseInput.INSTANCE;
    static final Client client = new IdleClient();

    /**
     * Every event has click count 1 and no popup trigger; button takes the MouseEvent constants,
     * which differ from the clickButton values recorded.
     */
    static MouseEvent event(int id, int button, int x, int y) {
        return new MouseEvent(source, id, 0, 0, x, y, 1, false, button);
    }

    @Test
    void stretchedCanvasScalesPressMoveAndDrag() {
        client.canvas = new LoadingCanvas(client);
        client.canvas.setBounds(0, 0, 1530, 1006);
        Client.rasterProvider = new RasterProvider(765, 503, client.canvas);
        mouse.mouseMoved(event(MouseEvent.MOUSE_MOVED, 0, 300, 200));
        assertEquals(300, MouseInput.mouseX);
        Client.setStretchedMode(true);
        // The canvas is 1530 by 1006, twice the raster, so with stretching on, a move to (300,
        // 200) is stored as (150, 100); before that, x 300 was kept as is.
        mouse.mouseMoved(event(MouseEvent.MOUSE_MOVED, 0, 300, 200));
        assertEquals(150, MouseInput.mouseX);
        assertEquals(100, MouseInput.mouseY);
        mouse.mousePressed(event(MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1, 1000, 600));
        // The press at (1000, 600) is halved the same way into pressX and pressY.
        assertEquals(500, MouseInput.pressX);
        assertEquals(300, MouseInput.pressY);
        assertEquals(1, mouse.clickButton);
        mouse.mouseDragged(event(MouseEvent.MOUSE_DRAGGED, MouseEvent.BUTTON1, 20, 40));
        assertEquals(10, MouseInput.mouseX);
        assertEquals(20, MouseInput.mouseY);
        // Stretched mode is static, so it is switched off again for the other tests.
        Client.setStretchedMode(false);
    }

    @Test
    void middleDragTurnsTheCameraUntilReleased() {
        mouse.mousePressed(event(MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON2, 100, 100));
        mouse.mouseDragged(event(MouseEvent.MOUSE_DRAGGED, MouseEvent.BUTTON2, 110, 90));
        assertEquals(2038, client.cameraYaw);
        assertEquals(246, client.cameraPitch);
        mouse.mouseDragged(event(MouseEvent.MOUSE_DRAGGED, MouseEvent.BUTTON2, 110, 2000));
        // A drag far downward stops pitch at 512.
        assertEquals(512, client.cameraPitch);
        mouse.mouseReleased(event(MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON2, 110, 2000));
        mouse.mouseDragged(event(MouseEvent.MOUSE_DRAGGED, MouseEvent.BUTTON2, 500, 0));
        // After the middle button is released, further drags leave the yaw where it was.
        assertEquals(2038, client.cameraYaw);
    }

    @Test
    void altClickIsDroppedUntilAltIsReleasedOrFocusLeaves() {
        mouse.mousePressed(event(MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON3, 5, 6));
        // BUTTON3 is recorded as clickButton 2, and a focus loss on the mouse clears it to 0.
        assertEquals(2, mouse.clickButton);
        mouse.focusLost(new FocusEvent(source, FocusEvent.FOCUS_LOST));
        assertEquals(0, mouse.clickButton);
        KeyboardInput.INSTANCE.keyPressed(new KeyEvent(source, KeyEvent.KEY_PRESSED, 0,
                InputEvent.ALT_DOWN_MASK, KeyEvent.VK_ALT, KeyEvent.CHAR_UNDEFINED));
        mouse.mousePressed(event(MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1, 7, 8));
        // With alt held, the press at (7, 8) is ignored and pressX keeps 5 from the earlier press.
        // KeyboardInput's focusLost clears alt, so the next press is taken.
        assertEquals(5, MouseInput.pressX);
        KeyboardInput.INSTANCE.focusLost(new FocusEvent(source, FocusEvent.FOCUS_LOST));
        mouse.mousePressed(event(MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1, 7, 8));
        assertEquals(7, MouseInput.pressX);
        assertEquals(1, mouse.clickButton);
    }
}
