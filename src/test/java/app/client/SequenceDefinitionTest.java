/*
 * Builds seq.dat with SampleCache.seqDat from a map of sequence id to raw entry bytes, loads it
 * through SequenceDefinition.loadSequences and checks the decoded table. Entry 10 covers every
 * opcode plus an unknown one. Entry 11 checks that parsing of the next entry starts in step and
 * that a sequence with no frames gets one placeholder frame. The remaining asserts cover fix-ups
 * applied to particular ids after loading, such as shared frame arrays and frames copied from
 * another sequence.
 */
package app.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.SampleCache;

import com.google.a.b.Archive;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SequenceDefinitionTest {

    /**
     * Narrows each int to a byte, so values above 127 such as 200 and 0x81 can be written as plain
     * literals.
     */
    private static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            out[i] = (byte) values[i];
        }
        return out;
    }

    @Test
    void decodesEveryOpcodeSkipsUnknownOnesAndAppliesTheFixUps(@TempDir Path dir) throws Exception {
        Files.write(dir.resolve("seq.dat"), SampleCache.seqDat(Map.of(
                // two frames (delays 3, 4; ids 5 + (2 << 16), 6), an unknown opcode with no
                // payload, then every other opcode; those read only to stay aligned come last
                10, bytes(1, 0, 2, 0, 3, 0, 4, 0, 5, 0, 6, 0, 2, 0, 0, 200, 5, 7, 3, 2, 1, 2, 8, 4, 11, 2,
                        14, 'a', 'b', 0, 15, 0, 1, 0, 9, 0x81, 2, 16, 0, 1, 0, 2, 17, 1, 3,
                        13, 1, 0, 0, 0, 9, 12, 1, 0, 1, 0, 2),
                11, bytes(9, 3, 4),
                7264, bytes(1, 0, 1, 0, 9, 0, 8, 0, 0, 6, 0, 5),
                8002, bytes(1, 0, 3, 0, 1, 0, 1, 0, 1, 0, 1, 0, 2, 0, 3, 0, 0, 0, 0, 0, 0))));

        SequenceDefinition.loadSequences(new Archive(dir.toString()));
        SequenceDefinition[] s = SequenceDefinition.sequences;

        // The table has SampleCache.SEQUENCES slots whatever the map holds, so ids absent from the
        // map, such as 881 and 8972, still have entries for the fix-ups to change.
        assertEquals(SampleCache.SEQUENCES, s.length);
        assertArrayEquals(new int[] { 3, 4 }, s[10].frameDelays);
        assertArrayEquals(new int[] { 5 + (2 << 16), 6 }, s[10].frameIds);
        assertArrayEquals(new int[] { -1, -1 }, s[10].frameSounds);
        assertArrayEquals(new int[] { 1, 2, 9999999 }, s[10].loopFrames);
        assertEquals(7, s[10].frameStep);
        assertEquals(4, s[10].priority);
        assertEquals(2, s[10].speedScale);
        assertEquals(2, s[10].fadeIn);
        assertEquals(2, s[10].fadeOut);
        // the next entry is read from the right place; no frames give one placeholder frame
        assertEquals(3, s[11].fadeIn);
        assertEquals(0, s[11].fadeOut);
        assertTrue(s[11].noInterpolate);
        assertArrayEquals(new int[] { -1 }, s[11].frameIds);
        assertArrayEquals(new int[] { -1 }, s[11].frameDelays);

        // 7266 receives 7264's frameIds array itself, not an equal copy, as assertSame requires.
        assertSame(s[7264].frameIds, s[7266].frameIds);
        assertEquals(20525, s[7266].startFrame);
        assertEquals(3, s[8005].replayFrame);
        assertEquals(1, s[881].fadeIn);
        assertEquals(18, s[8972].frameCount);
        // 8972 holds 18 frames copied from 8598's frames 42 through 59, since 59 − 42 + 1 = 18.
        // Both ends of that range are checked.
        assertEquals(s[8598].frameIds[42], s[8972].frameIds[0]);
        assertEquals(s[8598].frameIds[59], s[8972].frameIds[17]);
    }
}
