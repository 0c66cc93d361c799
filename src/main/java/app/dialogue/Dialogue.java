package app.dialogue;

/**
 * Dialogue state: number keys are left alone while a dialogue is open.
 */
public final class Dialogue {

    public static boolean open;

    private Dialogue() {
    }
}
