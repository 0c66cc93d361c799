package net.runelite.client.ui;

import java.awt.Font;

/**
 * Stand-in for the plugin client's font manager: the game's fonts are not shipped, so the three
 * fonts are the platform's sans-serif at the sizes the panels lay out for.
 */
public final class FontManager {

    private static final Font REGULAR = new Font(Font.SANS_SERIF, Font.PLAIN, 12);
    private static final Font BOLD = new Font(Font.SANS_SERIF, Font.BOLD, 14);
    private static final Font SMALL = new Font(Font.SANS_SERIF, Font.PLAIN, 11);

    private FontManager() {
    }

    public static Font getRunescapeFont() {
        return REGULAR;
    }

    public static Font getRunescapeBoldFont() {
        return BOLD;
    }

    public static Font getRunescapeSmallFont() {
        return SMALL;
    }
}
