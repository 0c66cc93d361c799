package app.cache;

import app.Client;
import app.client.CacheStore;
import app.io.ByteReader;

import com.google.a.b.m;

import scene.model.Model;

/**
 * Hands the client the cache files it asks for, at once: a request of type t reads file id of
 * Client.indexes[t + 1]. Type 0 is a model, registered with Model.loadHeader; type 1 is a group of
 * animation frames, decoded into CacheStore.entries[id]. A file the index does not hold stays
 * unloaded.
 *
 * A frame group file (big-endian; S is ByteReader's signed smart):
 * u8 n, then the skeleton's n transforms: u8 type (0 pivot, 1 translate, 2 rotate, 3 scale,
 * 5 alpha), u8 k, k x u8 label; then u16 f, and frames 0 to f - 1 of the group: u8 c, then
 * c x (u8 transform, S dx, S dy, S dz).
 */
public final class ResourceProvider {

    public void request(int type, int id) {
        byte[] data = Client.GameClientState.indexes[type + 1].read(id);
        if (data == null) {
            return;
        }
        if (type == 0) {
            Model.loadHeader(data, id);
            return;
        }
        ByteReader in = new ByteReader(data);
        m skeleton = new m();
        skeleton.a = new int[in.readUnsignedByte()];
        skeleton.b = new int[skeleton.a.length][];
        for (int i = 0; i < skeleton.a.length; i++) {
            skeleton.a[i] = in.readUnsignedByte();
            skeleton.b[i] = new int[in.readUnsignedByte()];
            for (int j = 0; j < skeleton.b[i].length; j++) {
                skeleton.b[i][j] = in.readUnsignedByte();
            }
        }
        CacheStore[] frames = new CacheStore[in.readShort()];
        for (int f = 0; f < frames.length; f++) {
            CacheStore frame = frames[f] = new CacheStore();
            frame.index = skeleton;
            frame.count = in.readUnsignedByte();
            frame.ids = new int[frame.count];
            frame.crcs = new int[frame.count];
            frame.offsets = new int[frame.count];
            frame.versions = new int[frame.count];
            for (int i = 0; i < frame.count; i++) {
                frame.ids[i] = in.readUnsignedByte();
                frame.crcs[i] = in.readSmart();
                frame.offsets[i] = in.readSmart();
                frame.versions[i] = in.readSmart();
            }
        }
        CacheStore.entries[id] = frames;
    }
}
