package app;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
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
     * format, textured with 59 (see scene.model.ModelTest).
     */
    public static final byte[] MODEL = { 0, 1, 3, 1, 2, 0x40, 0x41, 0x41, 0, 59, 0, 0, 0, 1, 0, 2, (byte) 0xC0, 0x64, (byte) 0xBF, (byte) 0x9C,
            (byte) 0xBF, (byte) 0x9C, 0, 3, 0, 1, 1, 1, 0, 0, 0, 0, 0, 4, 0, 2, 0, 0, 0, 3 };

    /**
     * The textures archive, textures/. textures.dat defines 59 (frame 0 with frame tint 0x03FF8000:
     * its grey becomes 0x7F4000), 1 and 2 (frame 0 scrolling 2 rows down and 3 columns left a tick)
     * and 3 (frame 1, 2x2: no texture size). Frame 0 is 64x64 with the palette 0x808080, 0xFF00FF
     * (transparent), 0x204060; the pixel (x, y) has index (x / 8 + y / 4) % 3.
     */
    public static Map<String, byte[]> textures() {
        byte[] frame = new byte[4096 + 15];
        byte[] head = { 0, 64, 0, 64, 0, 3, (byte) 0x80, (byte) 0x80, (byte) 0x80, (byte) 0xFF, 0, (byte) 0xFF, 0x20, 0x40, 0x60 };
        System.arraycopy(head, 0, frame, 0, 15);
        for (int i = 0; i < 4096; i++) {
            frame[15 + i] = (byte) ((i % 64 / 8 + i / 256) % 3);
        }
        byte[] definitions = { 0, 4, 1, 0, 59, 3, 1, 4, 0, 0, 7, 3, (byte) 0xFF, (byte) 0x80, 0, 0,
                1, 0, 1, 3, 1, 4, 0, 0, 7, 0, 0, 0, 0, 8, 0, 2, 9, 0, 1, 0,
                1, 0, 2, 3, 1, 4, 0, 0, 7, 0, 0, 0, 0, 8, 0, 3, 9, 0, 4, 0,
                1, 0, 3, 3, 1, 4, 0, 1, 7, 0, 0, 0, 0, 0 };
        return Map.of("textures.dat", definitions, "0.dat", frame, "1.dat", new byte[] { 0, 2, 0, 2, 0, 1, 1, 2, 3, 0, 0, 0, 0 });
    }

    /**
     * config/obj.dat: item 2349, a bar, drawn from model 1 at zoom 3200 (see ItemDefinition).
     */
    public static final byte[] ITEMS = "\0\1\u0009\u002D\0\1\u000C\u0080Bronze bar\0".getBytes(StandardCharsets.ISO_8859_1);

    /**
     * config/interfaces.dat: the player panel's title (29407), its four tabs (29402-29405: a
     * click sets variable 1100 to the tab's number) and its fifty lines (29451-29500: "Line 1"
     * ... in orange), and a sidebar interface (3213) whose child 3214 scrolls: a 190x250 view at
     * the sidebar's corner over content 500 high; the bank 5000 (holding the item container 5385,
     * whose children are the tab containers 50300-50309), the tab containers 50300-50310 (50 slots
     * each) and the tab buttons 50070-50110 (every fourth); the smelting dialog 31104.
     */
    public static byte[] interfaces() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(82);
        out.writeShort(5000);
        out.write(new byte[] { 3, 1, 0x15, 0x09, 0, 0, 0, 0, 0 });
        out.writeShort(5385);
        out.write(new byte[] { 3, 10 });
        for (int id = 50300; id < 50310; id++) {
            out.writeShort(id);
            out.writeInt(0);
        }
        out.write(0);
        for (int id = 50300; id <= 50310; id++) {
            out.writeShort(id);
            out.write(new byte[] { 6, 0, 50, 0 });
        }
        for (int id = 50070; id <= 50110; id += 4) {
            out.writeShort(id);
            out.write(0);
        }
        out.writeShort(31104);
        out.write(0);
        out.writeShort(29407);
        out.write(1);
        out.writeBytes("Player Panel\0\0");
        for (int tab = 1; tab <= 4; tab++) {
            out.writeShort(29401 + tab);
            out.write(5);
            out.writeShort(1100);
            out.writeShort(tab);
            out.write(0);
        }
        for (int line = 1; line <= 50; line++) {
            out.writeShort(29450 + line);
            out.write(1);
            out.writeBytes("Line " + line + "\0");
            out.write(new byte[] { 2, (byte) 0xFF, (byte) 0x90, 0x40, 0 });
        }
        out.writeShort(3213);
        out.write(new byte[] { 3, 1, 0x0C, (byte) 0x8E, 0, 0, 0, 0, 0 });
        out.writeShort(3214);
        out.write(new byte[] { 4, 0, 0, 1, (byte) 0xF4, 0, (byte) 0xBE, 0, (byte) 0xFA, 0 });
        return bytes.toByteArray();
    }

    /**
     * The sample cache's files by their path under the cache root: config/seq.dat, obj.dat and
     * interfaces.dat, index1/1.dat and the textures/ archive.
     */
    public static Map<String, byte[]> files() throws IOException {
        Map<String, byte[]> files = new HashMap<>(Map.of("config/seq.dat", seqDat(Map.of()), "config/obj.dat", ITEMS,
                "config/interfaces.dat", interfaces(), "index1/1.dat", MODEL));
        textures().forEach((name, data) -> files.put("textures/" + name, data));
        return files;
    }

    /**
     * The download server's folder: cache.zip (the sample cache's files) with cache.version,
     * client.version (1, the client's own version), client_item_defs.json with its version.
     */
    public static void writeSite(Path folder, int cacheVersion) throws IOException {
        Files.createDirectories(folder);
        try (OutputStream file = Files.newOutputStream(folder.resolve("cache.zip"));
                ZipOutputStream zip = new ZipOutputStream(file)) {
            for (Map.Entry<String, byte[]> entry : files().entrySet()) {
                zip.putNextEntry(new ZipEntry(entry.getKey()));
                zip.write(entry.getValue());
                zip.closeEntry();
            }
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
