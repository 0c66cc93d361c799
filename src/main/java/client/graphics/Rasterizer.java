package client.graphics;

import app.Client;
import client.raster.RasterProvider;

import java.awt.Color;

/**
 * Stand-in for the software rasterizer, which is not rebuilt here. Its tables and view values are
 * real; each draw call fills the triangle in one colour into the client's raster, clipped to the
 * raster and to ShapeUtils.clipMaxX. Gouraud corners are palette indices and their mean is drawn;
 * a mapped textured face takes its texture's first pixel from Client.textures (white when the
 * texture has none), shaded by the mean of its corners' brightness. The texture-map flat and
 * gouraud draws, given no texture id, draw as the untextured ones. Face alpha is not blended.
 */
public final class Rasterizer {

	/**
	 * Sine and cosine of 2048 steps per turn, in 16.16 fixed point.
	 */
	public static final int[] sine = new int[2048];
	public static final int[] cosine = new int[2048];
	/**
	 * 65536 / n.
	 */
	public static final int[] reciprocals = new int[2048];
	/**
	 * RGB of each 16-bit shaded colour: 6 bits hue, 3 bits saturation, 7 bits lightness.
	 */
	public static final int[] colorPalette = new int[65536];
	/**
	 * The view centre and focal length: a point lands at v * viewScale / z + centre.
	 */
	public static int centerX = 256;
	public static int centerY = 167;
	public static int viewScale = 512;
	public static boolean gpuEnabled;
	/**
	 * Set per face by the model: a corner lies outside the view, and the face's alpha.
	 */
	public static boolean clipped;
	public static int brightness;

	static {
		for (int i = 0; i < 2048; i++) {
			sine[i] = (int) (65536 * Math.sin(i * Math.PI / 1024));
			cosine[i] = (int) (65536 * Math.cos(i * Math.PI / 1024));
			reciprocals[i] = i == 0 ? 0 : 65536 / i;
		}
		for (int c = 0; c < 65536; c++) {
			float hue = ((c >> 10) + 0.5f) / 64;
			float saturation = (((c >> 7) & 7) + 0.5f) / 8;
			float lightness = (c & 127) / 127f;
			float value = lightness + saturation * Math.min(lightness, 1 - lightness);
			colorPalette[c] = Color.HSBtoRGB(hue, value == 0 ? 0 : 2 * (1 - lightness / value), value) & 0xFFFFFF;
		}
	}

	public static int rotatedX(int x, int z, int cos, int sin) {
		return z * sin + x * cos >> 16;
	}

	public static int rotatedZ(int x, int z, int cos, int sin) {
		return z * cos - x * sin >> 16;
	}

	/**
	 * The inverse turn of rotatedX and rotatedZ.
	 */
	public static int projectX(int x, int z, int cos, int sin) {
		return x * cos - z * sin >> 16;
	}

	public static int projectY(int x, int z, int cos, int sin) {
		return x * sin + z * cos >> 16;
	}

	public static void drawFlat(int y1, int y2, int y3, int x1, int x2, int x3, int rgb) {
		RasterProvider raster = Client.rasterProvider;
		int minX = Math.max(0, Math.min(x1, Math.min(x2, x3)));
		int maxX = Math.min(Math.min(ShapeUtils.clipMaxX, raster.width - 1), Math.max(x1, Math.max(x2, x3)));
		int minY = Math.max(0, Math.min(y1, Math.min(y2, y3)));
		int maxY = Math.min(raster.height - 1, Math.max(y1, Math.max(y2, y3)));
		for (int y = minY; y <= maxY; y++) {
			for (int x = minX; x <= maxX; x++) {
				long a = (long) (x2 - x1) * (y - y1) - (long) (y2 - y1) * (x - x1);
				long b = (long) (x3 - x2) * (y - y2) - (long) (y3 - y2) * (x - x2);
				long c = (long) (x1 - x3) * (y - y3) - (long) (y1 - y3) * (x - x3);
				if (a >= 0 && b >= 0 && c >= 0 || a <= 0 && b <= 0 && c <= 0) {
					raster.pixels[y * raster.width + x] = rgb;
				}
			}
		}
	}

	public static void drawGouraud(int y1, int y2, int y3, int x1, int x2, int x3, int c1, int c2, int c3) {
		drawFlat(y1, y2, y3, x1, x2, x3, colorPalette[(c1 + c2 + c3) / 3]);
	}

	public static void drawTexturedFlat(int y1, int y2, int y3, int x1, int x2, int x3, int rgb, byte texMapA, byte texMapB, byte texMapC, byte texMapSize) {
		drawFlat(y1, y2, y3, x1, x2, x3, rgb);
	}

	public static void drawTexturedGouraud(int y1, int y2, int y3, int x1, int x2, int x3, int c1, int c2, int c3, byte texMapA, byte texMapB, byte texMapC,
			byte texMapSize) {
		drawGouraud(y1, y2, y3, x1, x2, x3, c1, c2, c3);
	}

	/**
	 * l1 to l3 are the corners' brightness (2 to 126); t* are the view-space corners of the
	 * texture triangle.
	 */
	public static void drawTexturedMapped(int y1, int y2, int y3, int x1, int x2, int x3, int l1, int l2, int l3, int tx1, int tx2, int tx3, int ty1, int ty2,
			int ty3, int tz1, int tz2, int tz3, short textureId) {
		int[] pixels = Client.textures.getPixels(textureId);
		int rgb = pixels == null ? 0xFFFFFF : pixels[0];
		int l = (l1 + l2 + l3) / 3;
		drawFlat(y1, y2, y3, x1, x2, x3, (rgb >> 16 & 255) * l / 127 << 16 | (rgb >> 8 & 255) * l / 127 << 8 | (rgb & 255) * l / 127);
	}
}
