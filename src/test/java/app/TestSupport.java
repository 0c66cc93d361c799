package app;

import static org.junit.jupiter.api.Assertions.assertTrue;

import app.input.KeyboardInput;
import java.awt.Canvas;
import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * What the tests share: waiting for the client's threads, reading a private field, pressing a key.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Waits up to ten seconds for the condition, and fails if it never holds.
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400 && !condition.call(); i++) {
            Thread.sleep(25);
        }
        assertTrue(condition.call());
    }

    public static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    public static void press(int code, char ch) {
        KeyboardInput.INSTANCE.keyPressed(new KeyEvent(new Canvas(), KeyEvent.KEY_PRESSED, 0, 0, code, ch));
    }
}
