package app.addon.settings.view;

import app.Client;

import java.awt.Rectangle;

import net.runelite.api.Point;

/**
 * Maps window coordinates onto the canvas when the canvas is drawn scaled: in stretched mode the
 * raster is drawn over the view bounds of the canvas, so a point scales by raster size / view size
 * on each axis, from the view's corner.
 */
public final class ViewTransform {

    private ViewTransform() {
    }

    public static Point toCanvas(int x, int y) {
        Rectangle view = Client.rasterProvider.viewBounds();
        return new Point((x - view.x) * Client.rasterProvider.width / view.width,
                (y - view.y) * Client.rasterProvider.height / view.height);
    }
}
