package app;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Builds the small sample cache that the tests and the stand-in download server use. Run on its
 * own (JDK only) to fill the server's folder:
 *
 *     java src/test/java/app/SampleCache.java <folder>
 */
public final class SampleCache {

    /**
     * The count of seq.dat entries: loadSequences changes entries up to 8972 after decoding.
     */
    public static final int SEQUENCES = 8973;

    /**
     * seq.dat: every entry empty except those given (opcodes without the closing 0) and 8598,
     * which needs 60 frames (delay 4, frame id = index).
     */
    public static byte[] seqDat(Map<Integer, byte[]> entries) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(SEQUENCES);
        for (int id = 0; id < SEQUENCES; id++) {
            if (entries.containsKey(id)) {
                out.write(entries.get(id));
            } else if (id == 8598) {
                out.writeByte(1);
                out.writeShort(60);
                for (int k = 0; k < 180; k++) {
                    out.writeShort(k < 60 ? 4 : k < 120 ? k - 60 : 0);
                }
            }
            out.writeByte(0);
        }
        return bytes.toByteArray();
    }

    /**
     * Model 1 of the model index: the triangle (0,0,0), (100,0,0), (0,-100,0) in the oldest
     * format, colour 0x2AE4 (see scene.model.ModelTest).
     */
    public static final byte[] MODEL = { 0, 1, 3, 1, 0x40, 0x41, 0x41, 0x2A, (byte) 0xE4, (byte) 0xC0, 0x64, (byte) 0xBF, (byte) 0x9C,
            (byte) 0xBF, (byte) 0x9C, 0, 3, 0, 1, 0, 0, 0, 0, 0, 0, 0, 4, 0, 2, 0, 0, 0, 3 };

    /**
     * The download server's folder: cache.zip (config/seq.dat, index1/1.dat) with cache.version,
     * client.version (1, the client's own version), client_item_defs.json with its version.
     */
    public static void writeSite(Path folder, int cacheVersion) throws IOException {
        Files.createDirectories(folder);
        try (OutputStream file = Files.newOutputStream(folder.resolve("cache.zip"));
                ZipOutputStream zip = new ZipOutputStream(file)) {
            zip.putNextEntry(new ZipEntry("config/seq.dat"));
            zip.write(seqDat(Map.of()));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("index1/1.dat"));
            zip.write(MODEL);
            zip.closeEntry();
        }
        Files.writeString(folder.resolve("cache.version"), String.valueOf(cacheVersion));
        Files.writeString(folder.resolve("client.version"), "1");
        Files.writeString(folder.resolve("client_item_defs.json"), "{}");
        Files.writeString(folder.resolve("client_item_defs.version"), "1");
    }

    public static void main(String[] args) throws IOException {
        writeSite(Path.of(args[0]), 1);
    }
}
