package net.runelite.api.coords;

/**
 * Stand-in for the plugin API's point in local scene units (128 a tile; a tile's centre is at
 * 64).
 */
public record LocalPoint(int x, int y) {
}
