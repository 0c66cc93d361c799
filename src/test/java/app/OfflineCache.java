package app;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

/**
 * For tests that start a Client: a fresh cache root holding the sample cache's files, and local
 * mode pointed at a port where no server listens, so the start loads the cache, downloads nothing
 * and connects to no game server.
 */
public final class OfflineCache {

    public static void use() throws IOException {
        Path root = Files.createTempDirectory("cache");
        for (Map.Entry<String, byte[]> file : SampleCache.files().entrySet()) {
            Files.createDirectories(root.resolve(file.getKey()).getParent());
            Files.write(root.resolve(file.getKey()), file.getValue());
        }
        System.setProperty("client.cache.dir", root.toString());
        ClientConfig.localMode = true;
        try (ServerSocket closed = new ServerSocket(0)) {
            ClientConfig.downloadPort = closed.getLocalPort();
            ClientConfig.gamePort = closed.getLocalPort();
        }
    }
}
