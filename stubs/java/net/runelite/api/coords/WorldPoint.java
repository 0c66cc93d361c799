package net.runelite.api.coords;

import app.Client;

/**
 * Stand-in for the plugin API's world tile: the client's base tile (the scene's south-west corner)
 * plus the tile within the scene.
 */
public record WorldPoint(int x, int y, int plane) {

    /**
     * The tile holding the local point (x, y) on the given plane.
     */
    public static WorldPoint fromLocal(Client client, int x, int y, int plane) {
        return fromScene(client, x >> 7, y >> 7, plane);
    }

    /**
     * The tile holding the local point on the client's current plane.
     */
    public static WorldPoint fromLocal(Client client, LocalPoint point) {
        return fromLocal(client, point.x(), point.y(), client.plane);
    }

    public static WorldPoint fromScene(Client client, int x, int y, int plane) {
        return new WorldPoint(client.baseX + x, client.baseY + y, plane);
    }
}
