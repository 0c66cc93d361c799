package app.scene;

import app.Client;
import app.IdleClient;
import app.SampleCache;
import app.client.CacheStore;
import app.client.SequenceDefinition;

import com.google.a.b.Archive;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import scene.model.Model;

/**
 * The scene tests' cache, loaded as start-up loads it into a client whose loop is not started:
 * sequences and definitions from a config archive, models 1 and 2 (a triangle in two colours) and
 * frame group 1 from the cache indexes.
 */
public final class SceneCache {

    public static final int COLOUR_1 = 0x2A80 + 100;
    public static final int COLOUR_2 = 0x1000 + 100;

    /**
     * Bytes as the decoders read them: u8 values, u16 values and signed smarts.
     */
    public static final class Out extends ByteArrayOutputStream {
        public Out u8(int... values) {
            for (int v : values) {
                write(v);
            }
            return this;
        }

        public Out u16(int... values) {
            for (int v : values) {
                u8(v >> 8, v);
            }
            return this;
        }

        public Out smart(int... values) {
            for (int v : values) {
                if (v >= -64 && v < 64) {
                    u8(v + 64);
                } else {
                    u16(v + 49152);
                }
            }
            return this;
        }
    }

    /**
     * A seq.dat entry: frames 1 << 16 | k with the given delays, then the extra opcodes.
     */
    public static byte[] sequence(int[] delays, int... opcodes) {
        Out out = new Out().u8(1).u16(delays.length).u16(delays);
        for (int k = 0; k < delays.length; k++) {
            out.u16(k);
        }
        for (int k = 0; k < delays.length; k++) {
            out.u16(1);
        }
        return out.u8(opcodes).toByteArray();
    }

    /**
     * The triangle (0,0,0), (100,0,0), (0,-100,0) in the oldest model format, vertex labels 0, 1, 1.
     */
    private static byte[] triangle(int colour) {
        return new Out().u8(0, 1, 3, 1, 0, 1, 1, 64, 65, 65).u16(colour, 0xC064, 0xBF9C, 0xBF9C, 3, 1).u8(0, 0, 0, 0, 0, 1).u16(4, 2, 0, 3).toByteArray();
    }

    public static void load(Map<Integer, byte[]> sequences, Map<String, byte[]> config) throws Exception {
        Client client = new IdleClient();
        Model.initHeaders();
        CacheStore.entries = new CacheStore[32768][];
        Path folder = Files.createTempDirectory("config");
        Files.write(folder.resolve("seq.dat"), SampleCache.seqDat(sequences));
        for (Map.Entry<String, byte[]> file : config.entrySet()) {
            Files.write(folder.resolve(file.getKey()), file.getValue());
        }
        SequenceDefinition.loadSequences(new Archive(folder.toString()));
        Client.loadScene(new Archive(folder.toString()));
        // Skeleton: translate label 1. Frame k moves it 10 * k along z.
        byte[] frames = new Out().u8(1, 1, 1, 1).u16(3).u8(1, 0, 64, 64, 64, 1, 0, 64, 64, 74, 1, 0, 64, 64, 84).toByteArray();
        client.indexes[2].store(frames.length, frames, 1);
        client.resourceProvider.request(1, 1);
        for (int id = 1; id <= 2; id++) {
            byte[] model = triangle(id == 1 ? COLOUR_1 : COLOUR_2);
            client.indexes[1].store(model.length, model, id);
            client.resourceProvider.request(0, id);
        }
    }
}
