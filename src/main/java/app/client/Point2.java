/*
 * Holds a mutable pair of int coordinates; toString gives null.
 */
package app.client;

public final class Point2 {
    public int x;
    public int y;

    public Point2(int x, int y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public final String toString() {
        return null;
    }
}
