package client.scene.overlay.tile;

/**
 * A tile the player has marked, by its world position.
 */
public class MarkedTile {

    public int x;
    public int y;
    public int plane;
}
