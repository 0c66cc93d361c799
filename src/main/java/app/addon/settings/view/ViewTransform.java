package app.addon.settings.view;

import app.Client;

import java.awt.Component;

import net.runelite.api.Point;

/**
 * Maps window coordinates onto the canvas when the canvas is drawn scaled: in stretched mode the
 * raster is drawn over the whole canvas component, so a point scales by raster size / component
 * size on each axis.
 */
public final class ViewTransform {

    private ViewTransform() {
    }

    public static Point toCanvas(int x, int y) {
        Component canvas = Client.GameClientState.canvas;
        return new Point(x * Client.rasterProvider.width / canvas.getWidth(),
                y * Client.rasterProvider.height / canvas.getHeight());
    }
}
