package app.addon.settings.view;

import net.runelite.api.Point;

/**
 * Maps window coordinates onto the canvas when the canvas is drawn scaled.
 */
public final class ViewTransform {

    private ViewTransform() {
    }

    public static Point toCanvas(int x, int y) {
        return new Point(x, y);
    }
}
