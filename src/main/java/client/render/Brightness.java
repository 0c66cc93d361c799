package client.render;

import app.Client;

/**
 * The game view's brightness, from 0.5 (darkest) to just under 1.0 (brightest). The textures
 * decode again at a new brightness.
 */
public final class Brightness {

    public static double current = 0.8;

    private Brightness() {
    }

    public static void apply(double brightness) {
        current = brightness;
        if (Client.textures != null) {
            Client.textures.setBrightness(brightness);
        }
    }
}
