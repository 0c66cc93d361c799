package client.render;

/**
 * The game view's brightness, from 0.5 (darkest) to just under 1.0 (brightest).
 */
public final class Brightness {

    public static double current = 0.8;

    private Brightness() {
    }

    public static void apply(double brightness) {
        current = brightness;
    }
}
