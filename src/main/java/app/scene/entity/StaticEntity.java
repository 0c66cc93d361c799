/*
 * Stores an entity's local x and y, plane, footprint size, two renderables and a 64-bit tag, and
 * answers the Locatable queries from them. Every query works from the single point at x and y, and
 * sizeX and sizeY do not enter any of them. The screen and minimap queries wrap that point in a
 * LocalPoint and hand it, with Client.GameClientState, to RuneLite's Perspective helpers.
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

public final class StaticEntity implements Locatable {

    public int x;
    public int y;
    public Renderable renderableA;
    public Renderable renderableB;
    public int sizeX;
    public int sizeY;
    public int originX;
    public int plane;
    public long tag;

    @Override
    public final Point getTextLocation(Graphics2D graphics, String text, int offset) {
        return Perspective.getCanvasTextLocation(Client.GameClientState, graphics, getLocalPoint(), text, offset);
    }

    @Override
    public final int getPlane() {
        return this.plane;
    }

    @Override
    public final int getHash() {
        // Long.hashCode XORs the upper and lower 32 bits of the tag, so distinct tags can collide.
        return Long.hashCode(tag);
    }

    @Override
    public final Polygon getPolygon() {
        return Perspective.getCanvasTilePoly(Client.GameClientState, getLocalPoint());
    }

    @Override
    public final Point getMinimapPoint() {
        return Perspective.localToMinimap(Client.GameClientState, getLocalPoint());
    }

    @Override
    public final WorldPoint getWorldPoint() {
        // The LocalPoint overload of WorldPoint.fromLocal takes no plane argument, so this method
        // never passes the plane field, unlike the other entity types.
        LocalPoint localPoint = getLocalPoint();
        return WorldPoint.fromLocal(Client.GameClientState, localPoint);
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
