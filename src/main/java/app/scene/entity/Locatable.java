/*
 * Common view of an object placed on a tile: its x, y, plane and hash, plus the canvas polygon,
 * text anchor, minimap point, world point and local point derived from them.
 */
package app.scene.entity;

import java.awt.Graphics2D;
import java.awt.Polygon;

import net.runelite.api.Point;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;

public interface Locatable {
    int getX();
    int getY();

    int getPlane();

    int getHash();

    Polygon getPolygon();

    Point getTextLocation(Graphics2D graphics, String text, int offset);

    Point getMinimapPoint();

    WorldPoint getWorldPoint();

    LocalPoint getLocalPoint();
}
