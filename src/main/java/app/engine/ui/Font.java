package app.engine.ui;

import app.Client;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;

/**
 * Text drawn into the client's raster in a plain Java font, y being the baseline. A shadow is the
 * text again one pixel down and right in the shadow colour; a negative shadow draws none.
 */
public final class Font {

    private static final FontRenderContext CONTEXT = new FontRenderContext(null, false, false);
    private final java.awt.Font font;

    public Font(boolean bold, int size) {
        font = new java.awt.Font(java.awt.Font.SANS_SERIF, bold ? java.awt.Font.BOLD : java.awt.Font.PLAIN, size);
    }

    public int stringWidth(String text) {
        return (int) font.getStringBounds(text, CONTEXT).getWidth();
    }

    /**
     * Centred on x, with a black shadow when asked.
     */
    public void draw(String text, int x, int y, int rgb, boolean shadow) {
        drawCentered(text, x, y, rgb, shadow ? 0 : -1);
    }

    /**
     * Centred on x, without a shadow.
     */
    public void drawPlain(String text, int x, int y, int rgb) {
        drawCentered(text, x, y, rgb, -1);
    }

    public void drawCentered(String text, int x, int y, int rgb, int shadow) {
        drawLeft(text, x - stringWidth(text) / 2, y, rgb, shadow);
    }

    public void drawRight(String text, int x, int y, int rgb, int shadow) {
        drawLeft(text, x - stringWidth(text), y, rgb, shadow);
    }

    public void drawLeft(String text, int x, int y, int rgb, int shadow) {
        Graphics2D g = Client.rasterProvider.image.createGraphics();
        g.setFont(font);
        if (shadow >= 0) {
            g.setColor(new Color(shadow));
            g.drawString(text, x + 1, y + 1);
        }
        g.setColor(new Color(rgb));
        g.drawString(text, x, y);
        g.dispose();
    }
}
