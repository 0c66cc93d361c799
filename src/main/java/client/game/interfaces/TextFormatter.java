package client.game.interfaces;

/**
 * Formats interface text for the side panels.
 */
public final class TextFormatter {

    private TextFormatter() {
    }

    /**
     * The text without the spaces around it.
     */
    public static String format(String text) {
        return text.trim();
    }
}
