package client.graphics;

import app.Client;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;

/**
 * The clip limits of the 3D view (the fixed layout's 512x334): half its width and height about
 * its centre, and its last column. The 2D shapes that the overlays and dialogs draw over the game
 * are filled into the client's raster.
 */
public final class ShapeUtils {

	public static int clipHalfWidth = 256;
	public static int clipHalfHeight = 167;
	public static int clipMaxX = 511;

	public static void fillRect(int x, int y, int width, int height, int rgb) {
		fillTransparentRect(x, y, width, height, rgb, 255);
	}

	/**
	 * fillRect with its values in another order.
	 */
	public static void fillTag(int height, int y, int x, int rgb, int width) {
		fillRect(x, y, width, height, rgb);
	}

	public static void fillTransparentRect(int x, int y, int width, int height, int rgb, int alpha) {
		fill(new Rectangle(x, y, width, height), rgb, alpha);
	}

	public static void fillCircle(int centerX, int centerY, int radius, int rgb, int alpha) {
		fill(createCircle(centerX - radius, centerY - radius, radius * 2), rgb, alpha);
	}

	/**
	 * The one-pixel outline of the width x height box at x, y.
	 */
	public static void drawRect(int x, int y, int width, int height, int rgb) {
		Graphics2D g = Client.rasterProvider.image.createGraphics();
		g.setColor(new Color(rgb));
		g.drawRect(x, y, width - 1, height - 1);
		g.dispose();
	}

	/**
	 * A pie slice of the circle in the size x size square at x, y: degrees clockwise from the top.
	 */
	public static Shape createArc(int x, int y, int size, int degrees) {
		return new Arc2D.Double(x, y, size, size, 90, -degrees, Arc2D.PIE);
	}

	public static Shape createCircle(int x, int y, int size) {
		return new Ellipse2D.Double(x, y, size, size);
	}

	public static Shape subtract(Shape shape, Shape cut) {
		Area area = new Area(shape);
		area.subtract(new Area(cut));
		return area;
	}

	private static void fill(Shape shape, int rgb, int alpha) {
		Graphics2D g = Client.rasterProvider.image.createGraphics();
		g.setColor(new Color(alpha << 24 | rgb & 0xFFFFFF, true));
		g.fill(shape);
		g.dispose();
	}
}
