package client.cache;

import java.io.File;

/**
 * Where the client keeps its cache, settings and screenshots: the folder named by the system
 * property client.cache.dir, or .gameclient in the user's home.
 */
public final class CacheDirectory {

    private CacheDirectory() {
    }

    /**
     * The cache root, ending with a separator.
     */
    public static String getPath() {
        String dir = System.getProperty("client.cache.dir", System.getProperty("user.home") + File.separator + ".gameclient");
        return dir.endsWith(File.separator) ? dir : dir + File.separator;
    }

    /**
     * File id of cache index index, kept as index&lt;index&gt;/&lt;id&gt;.dat; id -1 gives the
     * index's folder.
     */
    public static String getPath(int index, int id) {
        String folder = getPath() + "index" + index;
        return id == -1 ? folder : folder + File.separator + id + ".dat";
    }
}
