package app;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

/**
 * For tests that start a Client: a fresh cache root holding the sample cache's seq.dat, items,
 * model 1 and textures, and local mode pointed at a port where no server listens, so the start
 * loads the cache, downloads nothing and connects to no game server.
 */
public final class OfflineCache {

    public static void use() throws IOException {
        Path root = Files.createTempDirectory("cache");
        Files.createDirectories(root.resolve("config"));
        Files.write(root.resolve("config/seq.dat"), SampleCache.seqDat(Map.of()));
        Files.write(root.resolve("config/obj.dat"), SampleCache.ITEMS);
        Files.createDirectories(root.resolve("index1"));
        Files.write(root.resolve("index1/1.dat"), SampleCache.MODEL);
        Files.createDirectories(root.resolve("textures"));
        for (Map.Entry<String, byte[]> entry : SampleCache.textures().entrySet()) {
            Files.write(root.resolve("textures").resolve(entry.getKey()), entry.getValue());
        }
        System.setProperty("client.cache.dir", root.toString());
        ClientConfig.localMode = true;
        try (ServerSocket closed = new ServerSocket(0)) {
            ClientConfig.downloadPort = closed.getLocalPort();
            ClientConfig.gamePort = closed.getLocalPort();
        }
    }
}
