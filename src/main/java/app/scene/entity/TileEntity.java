/*
 * Stores a tile entity's local x and y, height, plane, renderable and 64-bit tag, and answers the
 * Locatable queries from them. The screen and minimap queries wrap x and y in a LocalPoint for
 * RuneLite's Perspective helpers, and height is read by none of them.
 */
package app.scene.entity;

import app.Client;
import app.scene.Renderable;

import java.awt.Graphics2D;
import java.awt.Polygon;

import net.runelite.api.Perspective;
import net.runelite.api.Point;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;

public final class TileEntity implements Locatable {

    public int x;
    public int y;
    public int height;
    public int plane;
    public Renderable renderable;
    public long tag;

    @Override
    public final int getPlane() {
        return this.plane;
    }

    @Override
    public final int getHash() {
        // Long.hashCode XORs the tag's upper and lower 32 bits, so different tags can share a
        // hash.
        return Long.hashCode(tag);
    }
    
    @Override
    public final Polygon getPolygon() {
        return Perspective.getCanvasTilePoly(Client.GameClientState, getLocalPoint());
    }

    @Override
    public final Point getTextLocation(Graphics2D graphics, String text, int offset) {
        return Perspective.getCanvasTextLocation(Client.GameClientState, graphics, getLocalPoint(), text, offset);
    }

    @Override
    public final Point getMinimapPoint() {
        return Perspective.localToMinimap(Client.GameClientState, getLocalPoint());
    }

    @Override
    public final WorldPoint getWorldPoint() {
        // Takes x and y as local coordinates and uses this entity's own plane field.
        return WorldPoint.fromLocal(Client.GameClientState, this.x, this.y, this.plane);
    }

    @Override
    public final LocalPoint getLocalPoint() {
        return new LocalPoint(this.x, this.y);
    }

    @Override
    public final int getX() {
        return this.x;
    }

    @Override
    public final int getY() {
        return this.y;
    }

}
