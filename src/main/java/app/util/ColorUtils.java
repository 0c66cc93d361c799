package app.util;

public final class ColorUtils {

    private ColorUtils() {
    }

    /**
     * Scales the red, green and blue of a 0xRRGGBB colour by brightness, from 0.5 (half as bright)
     * to 1.0 (unchanged).
     */
    public static int adjustBrightness(int rgb, double brightness) {
        int red = (int) ((rgb >> 16 & 255) * brightness);
        int green = (int) ((rgb >> 8 & 255) * brightness);
        int blue = (int) ((rgb & 255) * brightness);
        return red << 16 | green << 8 | blue;
    }
}
