package app.render.image;

import app.io.ByteReader;

import com.google.a.b.Archive;

/**
 * A palette-indexed image, read from the file "<name>.dat" of an archive. The file holds images
 * one after another, each laid out big-endian as:
 *
 *     u16 width, u16 height,
 *     u16 palette size n, then n 24-bit RGB palette entries,
 *     width * height bytes of palette indices, row by row from the top left.
 *
 * prepare() turns the palette entries equal to the transparent colour into 0, the transparent
 * pixel value.
 */
public class IndexedImage {

    public int width;
    public int height;
    public int[] palette;
    public byte[] indices;
    private int transparentColor = -1;

    /**
     * Reads the image at the given position in the file, 0 for the first.
     */
    public IndexedImage(Archive archive, String name, int index) {
        ByteReader reader = new ByteReader(archive.read(name + ".dat"));
        for (int image = 0; image <= index; image++) {
            width = reader.readShort();
            height = reader.readShort();
            palette = new int[reader.readCount()];
            for (int entry = 0; entry < palette.length; entry++) {
                palette[entry] = reader.readColor();
            }
            indices = new byte[width * height];
            System.arraycopy(reader.data, reader.position, indices, 0, indices.length);
            reader.position += indices.length;
        }
    }

    public void setTransparentColor(int red, int green, int blue) {
        transparentColor = red << 16 | green << 8 | blue;
    }

    public void prepare() {
        for (int entry = 0; entry < palette.length; entry++) {
            if (palette[entry] == transparentColor) {
                palette[entry] = 0;
            }
        }
    }
}
