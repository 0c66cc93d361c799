package app.scene.entity;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import app.Client;
import app.IdleClient;
import app.scene.SceneEntity;

import java.awt.Polygon;

import net.runelite.api.coords.WorldPoint;

import org.junit.jupiter.api.Test;

class LocatableTest {

    static final Client client = new IdleClient();

    private static int[][] corners(Polygon tile) {
        return new int[][] { tile.xpoints, tile.ypoints };
    }

    @Test
    void tilePolygonFollowsTheCamera() {
        // 512 above (10, 10), looking straight down: a local unit is a pixel about the view's
        // centre (256, 167), north up.
        client.cameraX = 10 * 128 + 64;
        client.cameraY = 10 * 128 + 64;
        client.cameraZ = -512;
        client.cameraPitch = 512;
        client.cameraYaw = 0;
        TileEntity tile = new TileEntity();
        tile.x = client.cameraX + 128;
        tile.y = client.cameraY;
        assertArrayEquals(new int[][] { { 320, 448, 448, 320 }, { 231, 231, 103, 103 } }, corners(tile.getPolygon()));
        // A quarter turn brings the tile east of the camera below the centre.
        client.cameraYaw = 512;
        assertArrayEquals(new int[][] { { 192, 192, 320, 320 }, { 231, 359, 359, 231 } }, corners(tile.getPolygon()));
        // Looking level, the tile under the camera is not in view.
        client.cameraPitch = 0;
        tile.x = client.cameraX;
        assertNull(tile.getPolygon());
    }

    @Test
    void worldPointTakesTheEntitysOrTheClientsPlane() {
        client.baseX = 3200;
        client.baseY = 3100;
        client.plane = 1;
        SceneEntity scene = new SceneEntity();
        scene.localX = 10 * 128 + 64;
        scene.localY = 11 * 128;
        scene.plane = 2;
        StaticEntity placed = new StaticEntity();
        placed.x = scene.localX;
        placed.y = scene.localY;
        placed.plane = 2;
        assertEquals(new WorldPoint(3210, 3111, 2), scene.getWorldPoint());
        assertEquals(new WorldPoint(3210, 3111, 1), placed.getWorldPoint());
        // Bits 6-7 of the flags add quarter turns.
        scene.orientation = 100;
        scene.flags = (byte) 0x80;
        assertEquals(1124, scene.getAngle().angle());
    }
}
