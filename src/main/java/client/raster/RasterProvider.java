package client.raster;

import app.Client;
import app.canvas.LoadingCanvas;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;

/**
 * A pixel raster of a fixed size that is drawn onto the game canvas. In stretched mode the raster
 * keeps the game's size and is drawn scaled over the canvas.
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
        if (Client.usesScaledCanvas()) {
            Dimension game = Client.GameClientState.getGameSize();
            width = game.width;
            height = game.height;
        }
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
     * Where the stretched raster lands on the canvas: all of it, or, keeping the aspect ratio, the
     * largest centred part of the raster's shape.
     */
    public Rectangle viewBounds() {
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        if (Client.isStretchedKeepAspectRatio()) {
            if (w * height > h * width) {
                w = h * width / height;
            } else {
                h = w * height / width;
            }
        }
        return new Rectangle((canvas.getWidth() - w) / 2, (canvas.getHeight() - h) / 2, w, h);
    }

    /**
     * Copies the raster onto the canvas, scaled in stretched mode (nearest neighbour with fast
     * scaling, bilinear otherwise); does nothing while the canvas cannot be drawn on.
     */
    public void draw() {
        Graphics g = canvas.getGraphics();
        if (g != null) {
            if (Client.usesScaledCanvas()) {
                Rectangle view = viewBounds();
                ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_INTERPOLATION, Client.isStretchedFast()
                        ? RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR : RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                g.drawImage(image, view.x, view.y, view.width, view.height, null);
            } else {
                g.drawImage(image, offsetX, offsetY, null);
            }
            g.dispose();
        }
    }
}
