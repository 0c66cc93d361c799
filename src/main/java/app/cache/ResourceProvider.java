package app.cache;

import app.Client;
import app.client.CacheStore;
import app.io.ByteReader;

import com.google.a.b.Skeleton;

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
        Skeleton skeleton = new Skeleton();
        skeleton.types = new int[in.readUnsignedByte()];
        skeleton.labels = new int[skeleton.types.length][];
        for (int i = 0; i < skeleton.types.length; i++) {
            skeleton.types[i] = in.readUnsignedByte();
            skeleton.labels[i] = new int[in.readUnsignedByte()];
            for (int j = 0; j < skeleton.labels[i].length; j++) {
                skeleton.labels[i][j] = in.readUnsignedByte();
            }
        }
        CacheStore[] frames = new CacheStore[in.readShort()];
        for (int f = 0; f < frames.length; f++) {
            CacheStore frame = frames[f] = new CacheStore();
            frame.skeleton = skeleton;
            frame.count = in.readUnsignedByte();
            frame.ids = new int[frame.count];
            frame.dx = new int[frame.count];
            frame.dy = new int[frame.count];
            frame.dz = new int[frame.count];
            for (int i = 0; i < frame.count; i++) {
                frame.ids[i] = in.readUnsignedByte();
                frame.dx[i] = in.readSmart();
                frame.dy[i] = in.readSmart();
                frame.dz[i] = in.readSmart();
            }
        }
        CacheStore.entries[id] = frames;
    }
}
