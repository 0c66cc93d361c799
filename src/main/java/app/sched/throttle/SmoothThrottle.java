/*
 * Paces a loop from a ten-entry ring of past call times. Each call compares the current time with
 * the entry stored ten calls ago to derive limit and a sleep length, step, then sleeps. Afterwards
 * it adds limit to a carried accumulator until the sum reaches 256 and returns how many additions
 * that took.
 */
package app.sched.throttle;

import com.google.a.b.Archive;

import app.sched.Throttle;

public final class SmoothThrottle extends Throttle {
   private int index = 0;
   private long[] history = new long[10];
   private int accumulated = 0;
   private int limit = 256;
   private long now = currentTime();
   private int step = 1;
   private static long offset;
   private static long lastTime;

   public SmoothThrottle() {
      for(int i = 0; i < 10; ++i) {
         this.history[i] = this.now;
      }

   }

   /**
    * Monotonic millisecond clock shared by all instances: when the wall clock steps back, the gap
    * goes into offset, so returned values never decrease.
    */
   private static synchronized long currentTime() {
      long millis = System.currentTimeMillis();
      if (millis < lastTime) {
         offset += lastTime - millis;
      }

      lastTime = millis;
      return offset + millis;
   }

   @Override
   public final int throttle(int cycleMs, int minSleepMs) {
      int previousLimit = this.limit;
      int previousStep = this.step;
      this.limit = 300;
      this.step = 1;
      this.now = currentTime();
      // A zero ring entry keeps the previous limit and step.
      if (this.history[this.index] == 0L) {
         this.limit = previousLimit;
         this.step = previousStep;
      } else if (this.now > this.history[this.index]) {
         // Example: 20 ms cycles with the last ten calls spanning 400 ms give 20*2560/400 = 128.
         this.limit = (int)(cycleMs * 2560 / (this.now - this.history[this.index]));
      }

      if (this.limit < 25) {
         this.limit = 25;
      }

      // Above the cap, step becomes the cycle length minus the average call interval: 20 ms cycles
      // over 100 ms give 20-10 = 10 ms.
      if (this.limit > 256) {
         this.limit = 256;
         this.step = (int)((long)cycleMs - (this.now - this.history[this.index]) / 10L);
      }

      if (this.step > cycleMs) {
         this.step = cycleMs;
      }

      this.history[this.index] = this.now;
      this.index = (this.index + 1) % 10;
      // Stored times move forward by the sleep length, so later intervals measured against them
      // leave it out.
      if (this.step > 1) {
         for(int i = 0; i < 10; ++i) {
            if (this.history[i] != 0L) {
               this.history[i] += this.step;
            }
         }
      }

      if (this.step < minSleepMs) {
         this.step = minSleepMs;
      }

      Archive.sleep(this.step);

      // count how many 256-unit steps fit, carrying the remainder to the next call
      int frames;
      for(frames = 0; this.accumulated < 256; this.accumulated += this.limit) {
         ++frames;
      }

      // Only the part below 256 carries over. Example: accumulated 0 with limit 128 counts 2 and
      // leaves 256, masked to 0; limit 256 counts 1.
      this.accumulated &= 255;
      return frames;
   }
}
