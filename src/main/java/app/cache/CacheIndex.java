package app.cache;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * One index of the client's cache, held in memory: a file per id.
 */
public final class CacheIndex {

    private final Map<Integer, byte[]> files = new HashMap<>();

    /**
     * Keeps the first length bytes of data as file fileId.
     */
    public synchronized void store(int length, byte[] data, int fileId) {
        files.put(fileId, Arrays.copyOf(data, length));
    }

    /**
     * The file's bytes, or null when it is not held.
     */
    public synchronized byte[] read(int fileId) {
        return files.get(fileId);
    }
}
