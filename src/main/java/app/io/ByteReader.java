package app.io;

/**
 * Reads values in order from a byte array, big-endian.
 */
public final class ByteReader {

    public final byte[] data;
    public int position;

    public ByteReader(byte[] data) {
        this.data = data;
    }

    public byte readByte() {
        return data[position++];
    }

    public int readUnsignedByte() {
        return data[position++] & 0xFF;
    }

    /**
     * An unsigned 16-bit value.
     */
    public int readShort() {
        position += 2;
        return ((data[position - 2] & 0xFF) << 8) | (data[position - 1] & 0xFF);
    }

    public int readUnsignedShort() {
        return readShort();
    }

    public int readInt() {
        position += 4;
        return ((data[position - 4] & 0xFF) << 24) | ((data[position - 3] & 0xFF) << 16)
                | ((data[position - 2] & 0xFF) << 8) | (data[position - 1] & 0xFF);
    }

    /**
     * A 24-bit RGB colour.
     */
    public int readColor() {
        position += 3;
        return ((data[position - 3] & 0xFF) << 16) | ((data[position - 2] & 0xFF) << 8) | (data[position - 1] & 0xFF);
    }

    /**
     * The number of entries that follow: an unsigned 16-bit value.
     */
    public int readCount() {
        return readShort();
    }

    /**
     * A signed value in one byte (-64..63, when the top bit is clear) or two (-16384..16383).
     */
    public int readSmart() {
        int peek = data[position] & 0xFF;
        return peek < 128 ? readUnsignedByte() - 64 : readShort() - 49152;
    }

    /**
     * A string ended by a 0 byte, one character a byte.
     */
    public String readString() {
        int start = position;
        skipString();
        return new String(data, start, position - start - 1, java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    /**
     * Skips a string ended by a 0 byte.
     */
    public void skipString() {
        while (data[position++] != 0) {
        }
    }

    /**
     * Skips one value whose first byte gives its width: one byte when the top bit is clear,
     * otherwise two.
     */
    public void skipValue() {
        position += (data[position] & 0x80) == 0 ? 1 : 2;
    }
}
