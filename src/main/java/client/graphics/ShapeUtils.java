package client.graphics;

/**
 * The clip limits of the 3D view (the fixed layout's 512x334): half its width and height about
 * its centre, and its last column.
 */
public final class ShapeUtils {

	public static int clipHalfWidth = 256;
	public static int clipHalfHeight = 167;
	public static int clipMaxX = 511;
}
