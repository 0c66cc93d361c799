package app.client;

public final class Point2 {
    public int x;
    public int y;

    public Point2(int x, int y) {
        // Delegates to the private constructor, which ignores its first two arguments.
        this(0, 0, x, y);
    }

    private Point2(int r, int g, int x, int y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public final String toString() {
        return null;
    }
}
