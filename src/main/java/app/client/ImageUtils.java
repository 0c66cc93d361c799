/*
 * Loads classpath images, scales them and darkens them, first converting other image types to an
 * ARGB BufferedImage so each step works on one known pixel layout. The static block turns off
 * ImageIO's disk cache, so streams are read in memory.
 */
package app.client;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.RescaleOp;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import javax.imageio.ImageIO;

import client.ui.ResourceAnchor;

public final class ImageUtils {
    static {
        ImageIO.setUseCache(false);
    }

    private static BufferedImage toBufferedImage(final Image image) {
        // An image already in TYPE_INT_ARGB is returned as is; any other image is redrawn into a
        // new ARGB copy.
        if (image instanceof BufferedImage && ((BufferedImage) image).getType() == BufferedImage.TYPE_INT_ARGB) {
            return (BufferedImage) image;
        }
        final BufferedImage buffered = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
        final Graphics2D g = buffered.createGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return buffered;
    }

    /**
     * Subtracts dimAmount from each colour component, clamped at 0: with 100, 180 becomes 80 and
     * 60 becomes 0. Alpha is left unchanged.
     */
    public static BufferedImage dimImage(final Image image, final int dimAmount) {
        final BufferedImage img = toBufferedImage(image);
        // The ARGB image has four components with alpha last, which is why only the final offset
        // is set back to 0.
        final int total = img.getColorModel().getNumComponents();
        final float[] scalingVector = new float[total];
        final float[] offsetVector = new float[total];
        Arrays.fill(scalingVector, 1.0f);
        for (int i = 0; i < total; i++) {
            offsetVector[i] = -dimAmount;
        }
        offsetVector[total - 1] = 0.0f;
        final RescaleOp rs = new RescaleOp(scalingVector, offsetVector, null);
        return rs.filter(img, null);
    }

    public static BufferedImage scaleImage(final BufferedImage image, final int x, final int y) {
        final Image scaled = image.getScaledInstance(x, y, Image.SCALE_SMOOTH);
        if (scaled instanceof BufferedImage) return (BufferedImage) scaled;
        return toBufferedImage(scaled);
    }

    public static BufferedImage loadImage(final String path) {
        // The path is resolved by ResourceAnchor's class loader. A missing resource gives a null
        // stream, which ImageIO.read rejects with IllegalArgumentException, so the error is
        // printed and the result is null; an unrecognised image format also gives null.
        try (InputStream in = ResourceAnchor.class.getClassLoader().getResourceAsStream(path)) {
            return ImageIO.read(in);
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return null;
    }
}
