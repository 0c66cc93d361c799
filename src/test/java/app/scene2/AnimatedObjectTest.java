/*
 * Loads five object definitions, one varbit and two three-frame sequences. It then checks which
 * model an AnimatedObject shows as varps change, and how its sequence frames advance with
 * Client.gameCycle. Both tests write shared static state (varps and gameCycle), so later values
 * build on earlier ones.
 */
package app.scene2;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import app.Client;
import app.scene.SceneCache;

import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import scene.model.Model;

class AnimatedObjectTest {

    /**
     * The u16 value that marks an absent entry in the objects table.
     */
    static final int NONE = 65535;

    @BeforeAll
    static void load() throws Exception {
        // Objects 1 and 2 show models 1 and 2. Object 0 picks 1, 2 or none by varbit 0 (bits 4-5
        // of varp 10), object 3 picks none or 2 by varp 5, object 4 names varbit 7, which the table
        // does not hold. Sequence 1 loops its 3 frames, sequence 2 plays them once.
        byte[] objects = new SceneCache.Out().u16(5, 1, 0, NONE).u8(3).u16(1, 2, NONE).u16(1, NONE, NONE).u8(0).u16(2, NONE, NONE).u8(0)
                .u16(1, NONE, 5).u8(2).u16(NONE, 2).u16(1, 7, NONE).u8(1).u16(1).toByteArray();
        int[] delays = { 2, 2, 2 };
        SceneCache.load(Map.of(1, SceneCache.sequence(delays, 2, 0, 3), 2, SceneCache.sequence(delays)),
                Map.of("objects.dat", objects, "varbits.dat", new SceneCache.Out().u16(1, 10).u8(4, 5).toByteArray()));
    }

    /**
     * Reads the first face colour, which tells model 1 from model 2, or returns -1 when no model
     * is built.
     */
    private static int colour(AnimatedObject object) {
        Model model = object.getRenderable();
        return model == null ? -1 : model.faceColors[0];
    }

    @Test
    void varbitOrVarpChoosesTheShape() {
        AnimatedObject byVarbit = new AnimatedObject(0, 0, 0, 1, 0, 1, 0, -1, false);
        int[] varps = Client.GameClientState.varps;
        // Varbit 0 reads bits 4-5: 0 picks model 1 and 1 picks model 2 (bit 6 lies outside and is
        // ignored); 2 is the list's none, and 3 is past its three entries.
        int[] values = { 0, 1 << 4 | 1 << 6, 2 << 4, 3 << 4 };
        int[] colours = { SceneCache.COLOUR_1, SceneCache.COLOUR_2, -1, -1 };
        for (int i = 0; i < values.length; i++) {
            varps[10] = values[i];
            assertEquals(colours[i], colour(byVarbit), "varp 10 = " + values[i]);
        }
        AnimatedObject byVarp = new AnimatedObject(3, 0, 0, 1, 0, 1, 0, -1, false);
        assertEquals(-1, colour(byVarp));
        varps[5] = 1;
        assertEquals(SceneCache.COLOUR_2, colour(byVarp));
        // Object 4's varbit is not in the table, so it shows nothing.
        assertEquals(-1, colour(new AnimatedObject(4, 0, 0, 1, 0, 1, 0, -1, false)));
    }

    @Test
    void sequenceFramesAnimateTheModel() {
        // The last id argument names the sequence: 1 loops and 2 plays once.
        AnimatedObject looping = new AnimatedObject(1, 0, 0, 1, 0, 1, 0, 1, false);
        AnimatedObject once = new AnimatedObject(1, 0, 0, 1, 0, 1, 0, 2, false);
        // Each frame lasts 2 cycles and moves the model's second and third corners 10 further.
        int[] loopingZ = new int[5];
        int[] onceZ = new int[5];
        for (int i = 0; i < 5; i++) {
            Client.gameCycle += 2;
            loopingZ[i] = looping.getRenderable().vertexZ[1];
            onceZ[i] = once.getRenderable().vertexZ[1];
        }
        // At 2 cycles a frame, frames 0, 1 and 2 give z 0, 10 and 20; the looping object restarts
        // at 0 and 10, while the other stays at 0.
        assertArrayEquals(new int[] { 0, 10, 20, 0, 10 }, loopingZ);
        assertArrayEquals(new int[] { 0, 10, 20, 0, 0 }, onceZ);
    }
}
