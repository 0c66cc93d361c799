package net.runelite.api;

import app.Client;

import client.graphics.Rasterizer;

import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.image.BufferedImage;

import net.runelite.api.coords.LocalPoint;

/**
 * Stand-in for the plugin API's projection helpers: only the calls the client makes. A local point
 * is projected as the scene projects its models (Model.draw): taken relative to the client's
 * camera, turned by its yaw and pitch, and divided by its depth. The ground is level at height 0
 * (the client holds no height map). A point nearer the camera than 50 is not on the canvas (null).
 */
public final class Perspective {

    /**
     * The minimap in the fixed layout's side area: its centre on the canvas and its radius. It
     * shows the ground about the camera at 4 pixels a tile, turned with the camera.
     */
    private static final int MINIMAP_X = 638;
    private static final int MINIMAP_Y = 83;
    private static final int MINIMAP_RADIUS = 73;

    private static Point toCanvas(Client client, int x, int y, int height) {
        x -= client.cameraX;
        y -= client.cameraY;
        height -= client.cameraZ;
        int yawSin = Rasterizer.sine[client.cameraYaw];
        int yawCos = Rasterizer.cosine[client.cameraYaw];
        int pitchSin = Rasterizer.sine[client.cameraPitch];
        int pitchCos = Rasterizer.cosine[client.cameraPitch];
        int across = y * yawSin + x * yawCos >> 16;
        int ahead = y * yawCos - x * yawSin >> 16;
        int down = height * pitchCos - ahead * pitchSin >> 16;
        int depth = height * pitchSin + ahead * pitchCos >> 16;
        if (depth < 50) {
            return null;
        }
        return new Point(client.viewportX() + Rasterizer.centerX + across * Rasterizer.viewScale / depth,
                client.viewportY() + Rasterizer.centerY + down * Rasterizer.viewScale / depth);
    }

    /**
     * The outline of the tile centred on the point, or null when a corner is not on the canvas.
     */
    public static Polygon getCanvasTilePoly(Client client, LocalPoint point) {
        Polygon tile = new Polygon();
        for (int corner = 0; corner < 4; corner++) {
            Point p = toCanvas(client, point.x() + (corner == 1 || corner == 2 ? 64 : -64), point.y() + (corner < 2 ? -64 : 64), 0);
            if (p == null) {
                return null;
            }
            tile.addPoint(p.getX(), p.getY());
        }
        return tile;
    }

    /**
     * Where the text starts so that it is centred zOffset above the point.
     */
    public static Point getCanvasTextLocation(Client client, Graphics2D graphics, LocalPoint point, String text, int zOffset) {
        Point p = toCanvas(client, point.x(), point.y(), -zOffset);
        return p == null ? null : new Point(p.getX() - graphics.getFontMetrics().stringWidth(text) / 2, p.getY());
    }

    /**
     * Where the image's corner goes so that it is centred zOffset above the point.
     */
    public static Point getCanvasImageLocation(Client client, LocalPoint point, BufferedImage image, int zOffset) {
        Point p = toCanvas(client, point.x(), point.y(), -zOffset);
        return p == null ? null : new Point(p.getX() - image.getWidth() / 2, p.getY() - image.getHeight() / 2);
    }

    /**
     * The point on the minimap, or null when it lies beyond the minimap's edge.
     */
    public static Point localToMinimap(Client client, LocalPoint point) {
        int x = point.x() - client.cameraX >> 5;
        int y = point.y() - client.cameraY >> 5;
        int yawSin = Rasterizer.sine[client.cameraYaw];
        int yawCos = Rasterizer.cosine[client.cameraYaw];
        int across = y * yawSin + x * yawCos >> 16;
        int ahead = y * yawCos - x * yawSin >> 16;
        if (across * across + ahead * ahead > MINIMAP_RADIUS * MINIMAP_RADIUS) {
            return null;
        }
        return new Point(MINIMAP_X + across, MINIMAP_Y - ahead);
    }
}
