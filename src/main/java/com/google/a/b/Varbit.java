package com.google.a.b;

import app.io.ByteReader;

/**
 * A varbit: bits getLowBit() to getHighBit() of varp getVarp(). The table varbits is read at
 * start-up from varbits.dat of the config archive (big-endian): u16 count, then for each varbit
 * u16 varp, u8 low bit, u8 high bit. A missing file leaves the table empty.
 */
public final class Varbit {

    public static Varbit[] varbits = {};
    private int varp;
    private int low;
    private int high;

    public static void load(Archive config) {
        byte[] data = config.read("varbits.dat");
        ByteReader in = new ByteReader(data == null ? new byte[2] : data);
        varbits = new Varbit[in.readShort()];
        for (int i = 0; i < varbits.length; i++) {
            Varbit varbit = varbits[i] = new Varbit();
            varbit.varp = in.readShort();
            varbit.low = in.readUnsignedByte();
            varbit.high = in.readUnsignedByte();
        }
    }

    public int getVarp() {
        return varp;
    }

    public int getLowBit() {
        return low;
    }

    public int getHighBit() {
        return high;
    }
}
