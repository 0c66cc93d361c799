package client.interfaces.util;

import java.awt.Color;

/**
 * Colours as the settings files keep them: "#AARRGGBB" in hex.
 */
public final class ColorFormat {

    private ColorFormat() {
    }

    /**
     * Reads "#AARRGGBB", or "#RRGGBB" for an opaque colour; the '#' may be left out. Text
     * that is not hex throws NumberFormatException.
     */
    public static Color parse(String text) {
        String hex = text.startsWith("#") ? text.substring(1) : text;
        return new Color((int) Long.parseLong(hex, 16), hex.length() == 8);
    }

    public static String toHex(Color color) {
        return String.format("#%08X", color.getRGB());
    }
}
