package com.google.a.b;

import app.io.ByteReader;

/**
 * A varbit: bits b() to c() of varp a(). The table a is read at start-up from varbits.dat of the
 * config archive (big-endian): u16 count, then for each varbit u16 varp, u8 low bit, u8 high bit.
 * A missing file leaves the table empty.
 */
public final class o {

    public static o[] a = {};
    private int varp;
    private int low;
    private int high;

    public static void load(x config) {
        byte[] data = config.a("varbits.dat");
        ByteReader in = new ByteReader(data == null ? new byte[2] : data);
        a = new o[in.readShort()];
        for (int i = 0; i < a.length; i++) {
            o varbit = a[i] = new o();
            varbit.varp = in.readShort();
            varbit.low = in.readUnsignedByte();
            varbit.high = in.readUnsignedByte();
        }
    }

    public int a() {
        return varp;
    }

    public int b() {
        return low;
    }

    public int c() {
        return high;
    }
}
