/*
 * Builds one rotated, sloped tile shape and checks the vertex offsets, triangle indices, colours
 * and textures it derives.
 */
package app.scene.shape;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

class TileShapeTest {

    @Test
    void rotatedShapeTakesItsCornersHeightsAndColours() {
        // Shape 4 at tile (3, 2), turned a quarter: its midpoint 6 becomes the east one. Corner
        // heights 0, 8, 16, 24 (SW, SE, NE, NW); colours 1-4 for material 0, 11-14 for material 1.
        TileShape shape = new TileShape(2, 11, 4, 16, 7, 13, 1, 1, 0, 3, 24, 8, 0, 4, 14, 12, 2, 3, 0);
        assertFalse(shape.flat);
        // Tile (3, 2) spans x 384 to 512 and z 256 to 384 at 128 units per tile; vertex 4 is the
        // east midpoint at x 512, z 320.
        assertArrayEquals(new int[] { 384, 512, 512, 384, 512 }, shape.xOffsets);
        assertArrayEquals(new int[] { 256, 256, 384, 384, 320 }, shape.zOffsets);
        // The midpoint's height of 12 is the mean of its SE and NE corners, 8 and 16.
        assertArrayEquals(new int[] { 0, 8, 16, 24, 12 }, shape.yOffsets);
        assertArrayEquals(new int[] { 3, 3, 0 }, shape.triangleA);
        assertArrayEquals(new int[] { 0, 4, 1 }, shape.triangleB);
        assertArrayEquals(new int[] { 4, 2, 4 }, shape.triangleC);
        assertArrayEquals(new int[] { 4, 4, 11 }, shape.triangleColorA);
        assertArrayEquals(new int[] { 1, 2, 12 }, shape.triangleColorB);
        assertArrayEquals(new int[] { 2, 3, 12 }, shape.triangleColorC);
        // Material 0 triangles carry no texture (-1); the material 1 triangle takes texture 7.
        assertArrayEquals(new int[] { -1, -1, 7 }, shape.triangleTextures);
    }
}
