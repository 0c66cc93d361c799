/*
 * Renders an object whose model can play an animation sequence and can switch to another object
 * definition chosen by a varbit or varp. The constructor picks the sequence, optionally starts it
 * at a random frame, and copies the varbit, varp and transform ids from the base definition. Each
 * getRenderable call advances the frame by the game cycles elapsed since the last call. It then
 * resolves the definition to draw and asks it for a model at that frame, or at -1 when nothing is
 * playing.
 */
package app.scene2;

import app.Client;
import app.cache.definitions.ObjectDefinition;
import app.client.SequenceDefinition;
import app.scene.Renderable;
import scene.model.Model;

import com.google.a.b.Varbit;

public final class AnimatedObject extends Renderable {

    /**
     * Shared client state whose varps array feeds resolveShape; it must be set before an object
     * with a varp id and no varbit id renders.
     */
    public static Client gameData;
    private final int varbitId;
    private final int varpId;
    private final int[] shapes;
    
    private int frameIndex;
    private int frameClock;
    private final int sizeX;
    private final int sizeY;
    private final int orientation;
    private final int objectId;
    private final int localY;
    private final int localX;
    private final int extraFlags;
    private SequenceDefinition sequence;

    /**
     * Parameter order differs from field order: localY comes before localX, and sizeY before
     * sizeX.
     */
    public AnimatedObject(int objectId, int localY, int localX, int sizeY, int orientation, int sizeX, int extraFlags, int seqIndex, boolean randomStart) {
        this.frameIndex = 0;
        this.frameClock = 0;
        this.objectId = objectId;
        this.localX = localX;
        this.localY = localY;
        this.sizeX = sizeX;
        this.sizeY = sizeY;
        this.orientation = orientation;
        this.extraFlags = extraFlags;
        if (seqIndex != -1) {
            this.sequence = SequenceDefinition.sequences[seqIndex];
            this.frameIndex = 0;
            this.frameClock = Client.gameCycle;
            // By precedence this reads (sequence present and replayFrame not -1) or seqIndex 8002;
            // the next test still requires a non-null sequence.
            boolean animated = this.sequence != null && this.sequence.replayFrame != -1 || seqIndex == 8002;
            if (randomStart && this.sequence != null && animated) {
                // The start frame falls in 0 to frameCount - 1, and the clock is backdated by part
                // of that frame's delay.
                this.frameIndex = (int) (Math.random() * this.sequence.frameCount);
                this.frameClock -= (int) (Math.random() * this.sequence.getFrameDelay(frameIndex));
            }
        }
        // ObjectDefinition.forId must return non-null for objectId, because its fields are read at
        // once.
        ObjectDefinition def = ObjectDefinition.forId(this.objectId);
        this.varbitId = def.varbitId;
        this.varpId = def.varpId;
        this.shapes = def.transforms;
    }

    /**
     * Returns null when the chosen index is negative, beyond the transform list, or points at a -1
     * entry.
     */
    private ObjectDefinition resolveShape() {
        int shapeIndex = -1;
        if (this.varbitId != -1) {
            try {
                Varbit varbit = Varbit.varbits[this.varbitId];
                int word = varbit.getVarp();
                int shift = varbit.getLowBit();
                // The value is the varp word shifted right by the low bit and masked with
                // Client.bitMasks at index high minus low. Any exception here leaves shapeIndex at
                // -1, which yields null.
                int mask = Client.bitMasks[varbit.getHighBit() - shift];
                shapeIndex = gameData.varps[word] >> shift & mask;
            } catch (Exception ex) {
            }
        } else if (this.varpId != -1 && this.varpId < gameData.varps.length) {
            // Varp ids at or past the end of varps fall through with -1 and give null.
            shapeIndex = gameData.varps[this.varpId];
        }
        if (shapeIndex < 0 || shapeIndex >= this.shapes.length || this.shapes[shapeIndex] == -1) {
            return null;
        }
        return ObjectDefinition.forId(this.shapes[shapeIndex]);
    }

  @Override
  public final Model getRenderable() {
    int frameId = -1;
    if (this.sequence != null) {
      int elapsed = Client.gameCycle - this.frameClock;
      // For looping sequences elapsed time is capped at 100 cycles, so a long pause cannot step
      // through many loops.
      if (elapsed > 100 && this.sequence.replayFrame > 0) {
        elapsed = 100;
      }
      // Frames advance while the remaining time exceeds the current frame's delay; time exactly
      // equal to the delay keeps the frame.
      while (elapsed > this.sequence.getFrameDelay(this.frameIndex)) {
        elapsed -= this.sequence.getFrameDelay(this.frameIndex);
        ++this.frameIndex;
        if (this.frameIndex < this.sequence.frameCount) continue;
        // Past the last frame the index rewinds by replayFrame. With 4 frames and replayFrame 2,
        // index 4 becomes 2 and frames 2 and 3 loop; with replayFrame -1 it becomes 5, out of
        // range, so the sequence is dropped and frameId stays -1.
        this.frameIndex -= this.sequence.replayFrame;
        if (this.frameIndex < 0 || this.frameIndex >= this.sequence.frameCount) {
          this.sequence = null;
          break;
        }
            }
            // Leftover cycles carry over by backdating the clock to gameCycle minus elapsed.
            this.frameClock = Client.gameCycle - elapsed;
            if (this.sequence != null) {
                frameId = this.sequence.frameIds[this.frameIndex];
            }
        }
        
        ObjectDefinition def;
        if (this.shapes != null) {
            def = this.resolveShape();
        } else {
            def = ObjectDefinition.forId(this.objectId);
        }
        
        // A null definition, such as an unresolved transform, yields no model.
        if (def == null) {
            return null;
        }
        return def.getModel(this.localX, this.localY, this.sizeX, this.sizeY, this.orientation, this.extraFlags, frameId);
    }

}
