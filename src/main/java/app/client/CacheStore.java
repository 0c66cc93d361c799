/*
 * Reads and writes whole cache files and keeps a static table of loaded entries addressed by a
 * packed id. readFile turns an index and id into a path through CacheDirectory, readBytes loads
 * any path through a memory map, and writeFile replaces a file's contents. getEntry splits a
 * packed id into a group and a file within entries, and asks the resource provider for any group
 * not yet loaded. Read failures come back as null rather than as exceptions.
 */
package app.client;

import app.Client;
import client.cache.CacheDirectory;

import com.google.a.b.Skeleton;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class CacheStore {
    /**
     * Mode "rw" does not truncate the file, so the file is cut to the bytes written.
     */
    public static void writeFile(File file, byte[] bytes) {
        try {
            final RandomAccessFile raf = new RandomAccessFile(file, "rw");
            try {
                raf.write(bytes);
                raf.setLength(bytes.length);
            } finally {
                raf.close();
            }
        } catch (IOException e) {
            // Failures are only printed; the caller gets no signal.
            e.printStackTrace();
        }
    }

    public static byte[] readFile(int index, int id) {
        try {
            // An empty path gives null, and so does any exception raised while resolving or
            // reading.
            if (CacheDirectory.getPath(index, id).length() <= 0 || CacheDirectory.getPath(index, id) == null) return null;
            final File file = new File(CacheDirectory.getPath(index, id));
            final byte[] bytes = new byte[(int) file.length()];
            try (FileInputStream fis = new FileInputStream(file)) {
                fis.read(bytes);
            }
            return bytes;
        } catch (Exception e) {}
        return null;
    }

    /**
     * Indexed [group][file], in the way getEntry splits a packed id.
     */
    public static CacheStore[][] entries;
    public Skeleton skeleton;
    public int count;
    public int[] ids;
    public int[] dz;
    public int[] dx;
    public int[] dy;

    public static byte[] readBytes(final String file) {
        try {
            final RandomAccessFile raf = new RandomAccessFile(file, "r");
            try {
                final ByteBuffer buf = raf.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, raf.length());
                if (buf.hasArray()) {
                    return buf.array();
                }
                // A read-only mapped buffer is direct and has no backing array, so this copy is
                // the usual path.
                final byte[] data = new byte[buf.remaining()];
                buf.get(data);
                return data;
            } finally {
                raf.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public static CacheStore getEntry(int id) {
        try {
            // The high 16 bits pick the group and the low 16 bits pick the file, so 0x00030005
            // gives group 3, file 5. The -1 that isMissing tests gives group -1 and so null.
            final int group = id >> 16;
            final int file = id & 0xffff;
            // A missing or empty group is requested through the resource provider and gives null.
            // Other failures are printed and also give null.
            if (entries[group] == null || entries[group].length == 0) {
                Client.GameClientState.resourceProvider.request(1, group);
                return null;
            }
            return entries[group][file];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isMissing(int id) {
        return id == -1;
    }
}
