package app.engine.ui;

import app.Client;
import client.raster.RasterProvider;

import java.util.Arrays;

/**
 * A picture drawn into the client's raster; its pixels of 0 are see-through.
 */
public final class ImageSprite {

    public final int width;
    public final int height;
    private final int[] pixels;

    public ImageSprite(int width, int height, int[] pixels) {
        this.width = width;
        this.height = height;
        this.pixels = pixels;
    }

    /**
     * A blank placeholder of the given size, for art that the cache does not hold.
     */
    public ImageSprite(int width, int height) {
        this(width, height, new int[width * height]);
        Arrays.fill(pixels, 0x8A7D65);
    }

    public void draw(int x, int y) {
        drawTransparent(x, y, 256);
    }

    /**
     * Draws the sprite over the raster at the given opacity (256 covers it), clipped to the
     * raster.
     */
    public void drawTransparent(int x, int y, int alpha) {
        RasterProvider raster = Client.rasterProvider;
        for (int row = Math.max(0, -y); row < height && y + row < raster.height; row++) {
            for (int column = Math.max(0, -x); column < width && x + column < raster.width; column++) {
                int color = pixels[row * width + column];
                if (color != 0) {
                    int i = (y + row) * raster.width + x + column;
                    int under = raster.pixels[i];
                    raster.pixels[i] = ((color & 0xFF00FF) * alpha + (under & 0xFF00FF) * (256 - alpha) >> 8 & 0xFF00FF)
                            | ((color & 0xFF00) * alpha + (under & 0xFF00) * (256 - alpha) >> 8 & 0xFF00);
                }
            }
        }
    }
}
