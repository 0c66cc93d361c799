/*
 * Tracks an animated mover on the scene: a queue of path tiles, sub-tile scene coordinates,
 * facing, hit marks and three animation timelines. moveTo and pushStep push tiles onto the front
 * of pathX/pathY, with index 0 the newest. updatePath takes tiles from pathX[pathStep-1], stepping
 * sceneX/sceneY toward that tile's centre and choosing a walk, turn or run animation. interpolate
 * and interpolateMovement instead place the actor between srcX/srcY and destX/destY over the
 * startTime..endTime game cycles. updateAnimation advances the currentAnimation,
 * secondaryAnimation and sequenceId counters once per tick, and every method reads the shared
 * SequenceDefinition.sequences table or Client.gameCycle.
 */
package app.scene;

import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.image.BufferedImage;

import app.Client;
import app.cache.config.GraphicDefinition;
import app.client.SequenceDefinition;
import net.runelite.api.Perspective;
import net.runelite.api.Point;
import net.runelite.api.coords.LocalPoint;

public class MovingActor extends Renderable {
   /**
    * Path queue of up to ten tiles; pathStep counts the pending entries, which are consumed from
    * pathStep-1 downward.
    */
   public final int[] pathX = new int[10];
   public final int[] pathY = new int[10];
   public int frameIndex;
   private int frameTicks;
   public byte flagA = 0;
   public byte flagB = 0;
   public byte flagC = 0;
   public byte flagD = 0;
   public int pauseCounter;
   /**
    * Four hit-mark slots share one index across hitValues, hitTypes and hitExpiries.
    */
   public final int[] hitValues;
   public final int[] hitTypes;
   public final int[] hitExpiries;
   public int walkSpeed;
   public boolean hidden;
   public int walkDelay;
   public int srcY;
   public int tileOffset;
   public int pose = -1;
   public int poseFrame = 0;
   public int poseTicks = 0;
   public int runAnimation;
   public int sceneX;
   public int cycleStart;
   /**
    * Run flag for each path entry, shifted together with pathX/pathY; a set flag doubles the step
    * speed in updatePath.
    */
   private boolean[] runFlags;
   public int poseLoops;
   public int endTime;
   public int orientation;
   public int pathStep;
   public int sceneY;
   public int sceneHeight;
   public int spawnCycle;
   public int secondaryTicks;
   public int healthMax;
   public int lastHitCycle;
   public int targetId;
   public int direction;
   public String name;
   public int srcX;
   public int height;
   public int targetOrientation;
   public int startTime;
   public int hitSplatCount;
   public int frameDelay;
   public int standAnimation;

   public MovingActor() {
      this.standAnimation = -1;
      this.runAnimation = -1;
      this.height = 200;
      this.defaultAnimation = -1;
      this.targetId = -1;
      this.hitValues = new int[4];
      this.hitTypes = new int[4];
      this.hitExpiries = new int[4];
      this.currentAnimation = -1;
      this.secondaryAnimation = -1;
      this.sequenceId = -1;
      this.lastHitCycle = -1000;
      this.healthMax = 100;
      // tileOffset scales a half tile of 64 units, so with 1 the scene position is the tile
      // centre: tile 10 maps to 10*128+64 = 1344.
      this.tileOffset = 1;
      this.hidden = false;
      this.runFlags = new boolean[10];
      this.turnAnimation = -1;
      this.walkAnimation = -1;
      this.walkSpeed = 32;
      this.turnLeftAnimation = -1;
      this.turnRightAnimation = -1;
   }

   public int walkAnimation;
   public int secondaryAnimation;
   public int footprint;
   public int hitpointsMax;
   public int currentAnimation;
   public int turnRightAnimation;
   public int defaultAnimation;
   public int secondaryStart;
   public int secondaryFrame;
   public int turnAnimation;
   public int destX;
   public int turnLeftAnimation;
   public int loopCount;
   public int destY;
   public int sequenceId;
   public int sequenceTicks;
   public int sequenceFrame;
   public int pauseTicks;

   /**
    * Within 8 tiles of the current head and with no teleport, the tile is queued for updatePath to
    * walk to. Otherwise the path is cleared and sceneX/sceneY jump straight to the tile centre.
    */
   public final void moveTo(int tileX, int tileY, boolean teleport) {
      // Any new movement cancels a running sequence whose definition has fadeOut 1.
      if (this.sequenceId != -1 && this.sequenceId < SequenceDefinition.sequences.length && SequenceDefinition.sequences[this.sequenceId] != null && SequenceDefinition.sequences[this.sequenceId].fadeOut == 1) {
         this.sequenceId = -1;
      }

      int dx = tileX - this.pathX[0];
      int dy = tileY - this.pathY[0];
      // Example: head (50,50) and new tile (58,42) give dx=8, dy=-8, so the tile is queued;
      // (59,50) gives dx=9, so the actor snaps.
      if (!teleport && dx >= -8 && dx <= 8 && dy >= -8 && dy <= 8) {
         // pathStep stops at 9, so the shift writes no higher than index 9; when the queue is
         // full, the oldest entry is overwritten.
         if (this.pathStep < 9) {
            ++this.pathStep;
         }

         for(int i = this.pathStep; i > 0; --i) {
            this.pathX[i] = this.pathX[i - 1];
            this.pathY[i] = this.pathY[i - 1];
            this.runFlags[i] = this.runFlags[i - 1];
         }

         this.pathX[0] = tileX;
         this.pathY[0] = tileY;
         this.runFlags[0] = false;
      } else {
         this.pathStep = 0;
         this.walkDelay = 0;
         this.pauseCounter = 0;
         this.pathX[0] = tileX;
         this.pathY[0] = tileY;
         this.sceneX = this.pathX[0] * 128 + this.tileOffset * 64;
         this.sceneY = this.pathY[0] * 128 + this.tileOffset * 64;
      }
   }

   /**
    * Drops the pending steps without moving; pathX[0]/pathY[0] stay as the current tile.
    */
   public final void resetPath() {
      this.pathStep = 0;
      this.walkDelay = 0;
   }

   /**
    * Fills the first slot whose expiry is at or before cycle and keeps it for 70 cycles, e.g.
    * cycle 1000 expires at 1070. If all four slots are still live, the hit is dropped.
    */
   public final void addHitsplat(int type, int value, int cycle) {
      for(int i = 0; i < 4; ++i) {
         if (this.hitExpiries[i] <= cycle) {
            this.hitValues[i] = value;
            this.hitTypes[i] = type;
            this.hitExpiries[i] = cycle + 70;
            break;
         }
      }

   }

   /**
    * Moves a share of the remaining gap toward the srcX/srcY tile centre: the gap divided by the
    * cycles left until startTime, so 256 units with 4 cycles left moves 64. startTime must differ
    * from Client.gameCycle, because the division needs a non-zero divisor.
    */
   public final void interpolate() {
      int remaining = this.startTime - Client.gameCycle;
      int targetX = this.srcX * 128 + this.tileOffset * 64;
      int targetY = this.srcY * 128 + this.tileOffset * 64;
      this.sceneX += (targetX - this.sceneX) / remaining;
      this.sceneY += (targetY - this.sceneY) / remaining;
      this.pauseCounter = 0;
      // direction 0..3 selects quarter turns of the 2048-unit circle: 1024, 1536, 0, 512; any
      // other value leaves orientation as it is.
      if (this.direction == 0) {
         this.orientation = 1024;
      }

      if (this.direction == 1) {
         this.orientation = 1536;
      }

      if (this.direction == 2) {
         this.orientation = 0;
      }

      if (this.direction == 3) {
         this.orientation = 512;
      }

   }

   /**
    * Places the actor by linear interpolation between the src and dest tile centres. It recomputes
    * only when the move ends this cycle, no sequence runs, the sequence is paused, or the next
    * tick would pass the current frame's delay. Example: duration 10, elapsed 3, startX 1344, endX
    * 1600 gives (1344*7+1600*3)/10 = 1420.
    */
   public final void interpolateMovement() {
      if (this.endTime == Client.gameCycle || this.sequenceId == -1 || this.pauseTicks != 0 || this.sequenceTicks + 1 > SequenceDefinition.sequences[this.sequenceId].getFrameDelay(this.sequenceFrame)) {
         int duration = this.endTime - this.startTime;
         int elapsed = Client.gameCycle - this.startTime;
         int startX = this.srcX * 128 + this.tileOffset * 64;
         int startY = this.srcY * 128 + this.tileOffset * 64;
         int endX = this.destX * 128 + this.tileOffset * 64;
         int endY = this.destY * 128 + this.tileOffset * 64;
         this.sceneX = (startX * (duration - elapsed) + endX * elapsed) / duration;
         this.sceneY = (startY * (duration - elapsed) + endY * elapsed) / duration;
         // Once the move is complete, the path head becomes the destination, so later path steps
         // start from there.
         if (elapsed >= duration) {
            this.pathX[0] = this.destX;
            this.pathY[0] = this.destY;
         }
      }

      this.pauseCounter = 0;
      if (this.direction == 0) {
         this.orientation = 1024;
      }

      if (this.direction == 1) {
         this.orientation = 1536;
      }

      if (this.direction == 2) {
         this.orientation = 0;
      }

      if (this.direction == 3) {
         this.orientation = 512;
      }

      // Setting targetOrientation equal leaves updatePath with no pending turn.
      this.targetOrientation = this.orientation;
   }

   /**
    * One walking tick: resets currentAnimation to defaultAnimation, then moves toward the oldest
    * pending tile and consumes that step once its centre is reached.
    */
   public final void updatePath() {
      this.currentAnimation = this.defaultAnimation;
      if (this.pathStep == 0) {
         this.pauseCounter = 0;
      } else if (this.sequenceId >= SequenceDefinition.sequences.length) {
         this.sequenceId = -1;
      } else {
         // While an unpaused sequence runs, movement waits if the sequence has fadeIn 0 during
         // walkDelay or fadeOut 0 after it. pauseCounter counts these waits so that later steps
         // run at speed 8 to catch up.
         if (this.sequenceId != -1 && this.pauseTicks == 0) {
            SequenceDefinition sequence = SequenceDefinition.sequences[this.sequenceId];
            if (this.walkDelay > 0 && sequence.fadeIn == 0) {
               ++this.pauseCounter;
               return;
            }

            if (this.walkDelay <= 0 && sequence.fadeOut == 0) {
               ++this.pauseCounter;
               return;
            }
         }

         int currentX = this.sceneX;
         int currentY = this.sceneY;
         int targetX = this.pathX[this.pathStep - 1] * 128 + this.tileOffset * 64;
         int targetY = this.pathY[this.pathStep - 1] * 128 + this.tileOffset * 64;
         // A target more than 256 units (two tiles) away on either axis is reached by snapping to
         // it.
         if (targetX - currentX <= 256 && targetX - currentX >= -256 && targetY - currentY <= 256 && targetY - currentY >= -256) {
            // Facing follows the sign of the gaps: +x gives 1536, -x 512, +y 1024, -y 0, and
            // diagonals fall between them.
            if (currentX < targetX) {
               if (currentY < targetY) {
                  this.orientation = 1280;
               } else if (currentY > targetY) {
                  this.orientation = 1792;
               } else {
                  this.orientation = 1536;
               }
            } else if (currentX > targetX) {
               if (currentY < targetY) {
                  this.orientation = 768;
               } else if (currentY > targetY) {
                  this.orientation = 256;
               } else {
                  this.orientation = 512;
               }
            } else if (currentY < targetY) {
               this.orientation = 1024;
            } else {
               this.orientation = 0;
            }

            // The masked difference folds into -1023..1024. For example, orientation 0 against
            // targetOrientation 1536 gives 512, which selects turnRightAnimation.
            int turn = this.orientation - this.targetOrientation & 2047;
            if (turn > 1024) {
               turn -= 2048;
            }

            // Turns beyond 768 either way keep turnAnimation; a choice of -1 falls back to
            // walkAnimation.
            int animation = this.turnAnimation;
            if (turn >= -256 && turn <= 256) {
               animation = this.walkAnimation;
            } else if (turn >= 256 && turn < 768) {
               animation = this.turnRightAnimation;
            } else if (turn >= -768 && turn <= -256) {
               animation = this.turnLeftAnimation;
            }

            if (animation == -1) {
               animation = this.walkAnimation;
            }

            this.currentAnimation = animation;
            // Base speed is 4 units per tick, or 2 while still turning for actors with no
            // standAnimation and a nonzero walkSpeed. It becomes 6 with three or more steps queued
            // and 8 with four or more or while catching up, and it doubles on a run step, e.g.
            // pathStep 4 on a run step gives 16.
            int speed = 4;
            if (this.targetOrientation != this.orientation && this.standAnimation == -1 && this.walkSpeed != 0) {
               speed = 2;
            }

            if (this.pathStep > 2) {
               speed = 6;
            }

            if (this.pathStep > 3) {
               speed = 8;
            }

            if (this.pauseCounter > 0 && this.pathStep > 1) {
               speed = 8;
               --this.pauseCounter;
            }

            if (this.runFlags[this.pathStep - 1]) {
               speed <<= 1;
            }

            // At speed 8 or more, the walk animation is swapped for runAnimation when one is set.
            if (speed >= 8 && this.currentAnimation == this.walkAnimation && this.runAnimation != -1) {
               this.currentAnimation = this.runAnimation;
            }

            // Each axis moves by the full speed and is clamped so it never passes the target
            // centre.
            if (currentX < targetX) {
               this.sceneX += speed;
               if (this.sceneX > targetX) {
                  this.sceneX = targetX;
               }
            } else if (currentX > targetX) {
               this.sceneX -= speed;
               if (this.sceneX < targetX) {
                  this.sceneX = targetX;
               }
            }

            if (currentY < targetY) {
               this.sceneY += speed;
               if (this.sceneY > targetY) {
                  this.sceneY = targetY;
               }
            } else if (currentY > targetY) {
               this.sceneY -= speed;
               if (this.sceneY < targetY) {
                  this.sceneY = targetY;
               }
            }

            // Reaching the centre consumes one step and one tick of walkDelay.
            if (this.sceneX == targetX && this.sceneY == targetY) {
               --this.pathStep;
               if (this.walkDelay > 0) {
                  --this.walkDelay;
               }

            }
         } else {
            this.sceneX = targetX;
            this.sceneY = targetY;
         }
      }
   }

   /**
    * Queues a one-tile step from the path head. Codes 0..7 move (-1,+1), (0,+1), (+1,+1), (-1,0),
    * (+1,0), (-1,-1), (0,-1), (+1,-1), and any other code re-queues the head tile. The new entry
    * carries the running flag and is shifted in the same way as in moveTo.
    */
   public final void pushStep(boolean running, int step) {
      int tileX = this.pathX[0];
      int tileY = this.pathY[0];
      if (step == 0) {
         --tileX;
         ++tileY;
      }

      if (step == 1) {
         ++tileY;
      }

      if (step == 2) {
         ++tileX;
         ++tileY;
      }

      if (step == 3) {
         --tileX;
      }

      if (step == 4) {
         ++tileX;
      }

      if (step == 5) {
         --tileX;
         --tileY;
      }

      if (step == 6) {
         --tileY;
      }

      if (step == 7) {
         ++tileX;
         --tileY;
      }

      if (this.sequenceId != -1 && this.sequenceId < SequenceDefinition.sequences.length && SequenceDefinition.sequences[this.sequenceId] != null && SequenceDefinition.sequences[this.sequenceId].fadeOut == 1) {
         this.sequenceId = -1;
      }

      if (this.pathStep < 9) {
         ++this.pathStep;
      }

      for(int i = this.pathStep; i > 0; --i) {
         this.pathX[i] = this.pathX[i - 1];
         this.pathY[i] = this.pathY[i - 1];
         this.runFlags[i] = this.runFlags[i - 1];
      }

      this.pathX[0] = tileX;
      this.pathY[0] = tileY;
      this.runFlags[0] = running;
   }

   /**
    * Per-tick animation bookkeeping. Any exception is printed and not propagated, so a bad
    * definition only cuts the tick short.
    */
   public final void updateAnimation() {
      try {
         // Out-of-range ids become -1 instead of indexing past the table.
         if (this.currentAnimation >= SequenceDefinition.sequences.length) {
            this.currentAnimation = -1;
         }

         this.hidden = false;
         if (this.currentAnimation != -1) {
            SequenceDefinition current = SequenceDefinition.sequences[this.currentAnimation];
            if (current == null) {
               return;
            }

            if (current.frameIds != null) {
               ++this.frameTicks;
               // At most one frame advances per tick here, with frameTicks restarting at 1 for the
               // new frame.
               if (this.frameIndex < current.frameCount && this.frameTicks > current.getFrameDelay(this.frameIndex)) {
                  this.frameTicks = 1;
                  ++this.frameIndex;
               }

               if (this.frameIndex >= current.frameCount) {
                  this.frameTicks = 0;
                  this.frameIndex = 0;
               }
            }
         }

         if (this.secondaryAnimation != -1 && Client.gameCycle >= this.secondaryStart) {
            if (this.secondaryFrame < 0) {
               this.secondaryFrame = 0;
            }

            // The secondary timeline runs the sequence of a GraphicDefinition, and only from
            // secondaryStart onward.
            SequenceDefinition secondary = GraphicDefinition.definitions[this.secondaryAnimation].sequence;

            // Leftover ticks carry over, so several short frames can pass in one tick: 7 ticks
            // against delays 3, 2, 5 advance two frames and leave 2.
            for(++this.secondaryTicks; this.secondaryFrame < secondary.frameCount && this.secondaryTicks > secondary.getFrameDelay(this.secondaryFrame); ++this.secondaryFrame) {
               this.secondaryTicks -= secondary.getFrameDelay(this.secondaryFrame);
            }

            if (this.secondaryFrame >= secondary.frameCount || this.secondaryFrame < 0) {
               this.secondaryAnimation = -1;
            }
         }

         SequenceDefinition sequence;
         // A fadeIn 1 sequence during walkDelay, once startTime is reached and endTime has passed,
         // sets a one-tick pause and skips the rest of this tick.
         if (this.sequenceId != -1 && this.pauseTicks <= 1 && (sequence = SequenceDefinition.sequences[this.sequenceId]) != null && sequence.fadeIn == 1 && this.walkDelay > 0 && this.startTime <= Client.gameCycle && this.endTime < Client.gameCycle) {
            this.pauseTicks = 1;
            return;
         }

         if (this.sequenceId != -1 && this.pauseTicks == 0 && (sequence = SequenceDefinition.sequences[this.sequenceId]) != null) {
            for(++this.sequenceTicks; this.sequenceFrame < sequence.frameCount && this.sequenceTicks > sequence.getFrameDelay(this.sequenceFrame); ++this.sequenceFrame) {
               this.sequenceTicks -= sequence.getFrameDelay(this.sequenceFrame);
            }

            // Past the last frame, the frame steps back by replayFrame and the loop is counted.
            // Reaching priority loops, or landing outside the frames, ends the sequence; e.g.
            // frameCount 10, replayFrame 4 and frame 10 resume at frame 6.
            if (this.sequenceFrame >= sequence.frameCount) {
               this.sequenceFrame -= sequence.replayFrame;
               ++this.loopCount;
               if (this.loopCount >= sequence.priority) {
                  this.sequenceId = -1;
               }

               if (this.sequenceFrame < 0 || this.sequenceFrame >= sequence.frameCount) {
                  this.sequenceId = -1;
               }
            }

            // hidden follows the running sequence's noInterpolate flag and is otherwise false from
            // the reset above.
            this.hidden = sequence.noInterpolate;
         }

         if (this.pauseTicks <= 0) {
            return;
         }

         --this.pauseTicks;
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public boolean isMoving() {
      return false;
   }

   public int getTargetOrientation() {
      return this.targetOrientation;
   }

   /**
    * The scene coordinates serve directly as the LocalPoint, so the canvas helpers below project
    * the sub-tile position.
    */
   public LocalPoint getLocation() {
      return new LocalPoint(this.sceneX, this.sceneY);
   }

   public int getHeight() {
      return this.height;
   }

   public Polygon getCanvasTilePoly() {
      return Perspective.getCanvasTilePoly(Client.GameClientState, this.getLocation());
   }

   public Point getCanvasTextLocation(Graphics2D graphics, String text, int zOffset) {
      return Perspective.getCanvasTextLocation(Client.GameClientState, graphics, this.getLocation(), text, zOffset);
   }

   public Point getCanvasImageLocation(BufferedImage image, int zOffset) {
      return Perspective.getCanvasImageLocation(Client.GameClientState, this.getLocation(), image, zOffset);
   }
}
