package client.raster;

import app.Client;
import app.canvas.LoadingCanvas;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;

/**
 * A pixel raster of a fixed size that is drawn onto the game canvas.
 */
public final class RasterProvider {

    public final int width;
    public final int height;
    public final int[] pixels;
    public final BufferedImage image;
    private LoadingCanvas canvas;
    private int offsetX;
    private int offsetY;

    public RasterProvider(int width, int height, LoadingCanvas canvas) {
        this.width = width;
        this.height = height;
        image = new BufferedImage(Math.max(width, 1), Math.max(height, 1), BufferedImage.TYPE_INT_RGB);
        pixels = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
        this.canvas = canvas;
    }

    /**
     * Draws on another canvas of the same size.
     */
    public void attach(LoadingCanvas canvas) {
        this.canvas = canvas;
    }

    public void setOffset(int x, int y) {
        offsetX = x;
        offsetY = y;
    }

    /**
     * Copies the raster onto the canvas, scaled over the whole canvas in stretched mode; does
     * nothing while the canvas cannot be drawn on.
     */
    public void draw() {
        Graphics g = canvas.getGraphics();
        if (g != null) {
            if (Client.usesScaledCanvas()) {
                g.drawImage(image, 0, 0, canvas.getWidth(), canvas.getHeight(), null);
            } else {
                g.drawImage(image, offsetX, offsetY, null);
            }
            g.dispose();
        }
    }
}
