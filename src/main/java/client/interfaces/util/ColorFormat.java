package client.interfaces.util;

import java.awt.Color;

/**
 * Colours as the settings files keep them: "#AARRGGBB" in hex.
 */
public final class ColorFormat {

    private ColorFormat() {
    }

    /**
     * Reads "#AARRGGBB", or "#RRGGBB" for an opaque colour; the '#' may be left out. Other text
     * throws NumberFormatException.
     */
    public static Color parse(String text) {
        String hex = text.startsWith("#") ? text.substring(1) : text;
        if (!hex.matches("\\p{XDigit}{6}|\\p{XDigit}{8}")) {
            throw new NumberFormatException("Not a colour: " + text);
        }
        return new Color((int) Long.parseLong(hex, 16), hex.length() == 8);
    }

    public static String toHex(Color color) {
        return String.format("#%08X", color.getRGB());
    }
}
