/*
 * Drives a MovingActor one tick at a time against a small cache of three sequences and one
 * graphic. It checks where path steps leave the actor in scene units (128 per tile, centred at
 * +64), which frame each sequence shows, and how graphics and forced moves are timed by
 * Client.gameCycle. The BeforeAll load must run first, because every test looks its sequence ids
 * up in the loaded tables.
 */
package app.scene;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import app.Client;

import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MovingActorTest {

    /**
     * Sequence ids as loaded below; WALK's delays 2, 3, 1 give frames 0, 0, 1, 1, 1, 2 and then
     * repeat from 0.
     */
    static final int WALK = 1;
    static final int RUN = 2;
    static final int LOOP = 3;

    @BeforeAll
    static void load() throws Exception {
        // LOOP replays its last frame (opcode 2) and ends after 2 loops (opcode 8). Graphic 0 is
        // model 1 played by WALK.
        SceneCache.load(Map.of(WALK, SceneCache.sequence(new int[] { 2, 3, 1 }), RUN, SceneCache.sequence(new int[] { 1 }),
                LOOP, SceneCache.sequence(new int[] { 1, 1 }, 2, 0, 1, 8, 2)), Map.of("graphics.dat", new SceneCache.Out().u16(1, 1, WALK).toByteArray()));
    }

    /**
     * Runs the given number of game ticks, moving along the path before advancing the animation,
     * and returns the walk or run frame shown after each tick.
     */
    private static int[] play(MovingActor actor, int ticks) {
        int[] frames = new int[ticks];
        for (int i = 0; i < ticks; i++) {
            actor.updatePath();
            actor.updateAnimation();
            frames[i] = actor.frameIndex;
        }
        return frames;
    }

    @Test
    void walksThePathTileByTileAndRunsItsFrames() {
        MovingActor actor = new MovingActor();
        actor.walkAnimation = WALK;
        actor.runAnimation = RUN;
        actor.targetOrientation = 1536;
        // The first call places the actor on tile (10, 10); the next two queue one tile east each,
        // so two steps are pending.
        actor.moveTo(10, 10, true);
        actor.moveTo(11, 10, false);
        actor.pushStep(false, 4);
        assertEquals(2, actor.pathStep);
        // 4 units a tick, east: the first tile takes 32 ticks while the walk frames run.
        assertArrayEquals(new int[] { 0, 0, 1, 1, 1, 2, 0, 0 }, play(actor, 8));
        // Eight ticks at 4 units move the centre from 1344 to 1376; the other 24 of the 32 ticks
        // reach tile 11 and use up one step.
        assertEquals(10 * 128 + 64 + 32, actor.sceneX);
        play(actor, 24);
        assertEquals(1, actor.pathStep);
        assertEquals(11 * 128 + 64, actor.sceneX);
        assertEquals(WALK, actor.currentAnimation);
        // Another 32 ticks finish the second step on tile 12.
        play(actor, 32);
        assertEquals(0, actor.pathStep);
        assertEquals(12 * 128 + 64, actor.sceneX);
        // Facing north, a running step north doubles the speed to 8 and takes the run animation.
        actor.targetOrientation = 1024;
        actor.pushStep(true, 1);
        play(actor, 8);
        assertEquals(RUN, actor.currentAnimation);
        assertEquals(10 * 128 + 64 + 64, actor.sceneY);
        // The run covers 128 units in 16 ticks; the 17th tick finds the path empty and clears the
        // movement animation.
        play(actor, 9);
        assertEquals(0, actor.pathStep);
        assertEquals(-1, actor.currentAnimation);
        // A tile more than 8 away is not walked to: the actor is placed on it.
        actor.moveTo(40, 10, false);
        // Tile 40 is 28 tiles from tile 12, so the actor is set there at once.
        assertEquals(40 * 128 + 64, actor.sceneX);
    }

    @Test
    void sequenceReplaysThenEndsAndUnknownIdsAreDropped() {
        MovingActor actor = new MovingActor();
        actor.sequenceId = LOOP;
        int[] frames = new int[3];
        for (int i = 0; i < 3; i++) {
            actor.updateAnimation();
            frames[i] = actor.sequenceFrame;
        }
        // LOOP shows frame 0, then 1, then 1 again from the replay; the next update ends it.
        assertArrayEquals(new int[] { 0, 1, 1 }, frames);
        actor.updateAnimation();
        assertEquals(-1, actor.sequenceId);

        // Ids with no loaded sequence are reset to -1: currentAnimation on the animation update,
        // sequenceId on the path update.
        actor.currentAnimation = 40000;
        actor.updateAnimation();
        assertEquals(-1, actor.currentAnimation);
        actor.sequenceId = 40000;
        actor.moveTo(1, 1, false);
        actor.updatePath();
        assertEquals(-1, actor.sequenceId);
    }

    @Test
    void graphicPlaysItsFramesAndForcedMovesBlend() {
        MovingActor actor = new MovingActor();
        actor.secondaryAnimation = 0;
        // Starting one cycle ahead, the first update must leave the graphic unstarted; WALK's
        // delays sum to 6 cycles, so 7 further cycles play it out.
        actor.secondaryStart = Client.gameCycle + 1;
        actor.updateAnimation();
        assertEquals(0, actor.secondaryTicks);
        for (int i = 0; i < 7; i++) {
            Client.gameCycle++;
            actor.updateAnimation();
        }
        assertEquals(-1, actor.secondaryAnimation);
        SpotAnimEntity spot = new SpotAnimEntity();
        spot.frame = 2;
        // The skeleton moves label 1 by 10 per frame, so frame 2 lifts the two label-1 corners to
        // z 20.
        assertArrayEquals(new int[] { 0, 20, 20 }, spot.getAnimation().vertexZ);

        actor.srcX = 10;
        actor.srcY = 10;
        actor.destX = 12;
        actor.destY = 10;
        actor.startTime = Client.gameCycle;
        actor.endTime = Client.gameCycle + 10;
        Client.gameCycle += 5;
        // Five of ten cycles put the actor halfway from tile 10 to tile 12, at tile 11's centre;
        // at the end cycle the destination becomes the first path tile.
        actor.interpolateMovement();
        assertEquals(11 * 128 + 64, actor.sceneX);
        Client.gameCycle += 5;
        actor.interpolateMovement();
        assertEquals(12, actor.pathX[0]);
    }
}
