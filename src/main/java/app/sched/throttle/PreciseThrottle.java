/*
 * Paces frames against System.nanoTime and returns how many logic cycles, at most 10, the caller
 * should run. Without the client's frame limiter, or with frameLimit below 25, it sleeps until the
 * next cycle deadline and moves lastNanos forward by whole cycles. Otherwise it sleeps to honour
 * frameIntervalNanos and counts the cycles that elapsed since lastNanos.
 */
package app.sched.throttle;

import com.google.a.b.Archive;

import app.Client;
import app.sched.Throttle;

public final class PreciseThrottle extends Throttle {
   private long lastNanos = System.nanoTime();
   private long nextNanos;

   @Override
   public final int throttle(int frameMs, int sleepMs) {
      if (!Client.isFrameLimiterEnabled() || Client.GameClientState.frameLimit < 25) {
         long minSleepNanos = (long)sleepMs * 1000000L;
         long remainingNanos = this.lastNanos - System.nanoTime();
         // Sleeps the longer of the time left until lastNanos and the minimum sleep, in
         // milliseconds.
         Archive.sleep(remainingNanos < minSleepNanos ? minSleepNanos / 1000000L : remainingNanos / 1000000L);
         long now = System.nanoTime();
         int frames;

         // Counts at least one cycle, then adds more while the deadline is behind now, up to 10.
         // Example: 20 ms cycles and 45 ms late give 3.
         for(frames = 0; frames < 10 && (frames <= 0 || this.lastNanos < now); ++frames) {
            long frameNanos = (long)frameMs * 1000000L;
            this.lastNanos += frameNanos;
         }

         // A deadline that is still behind afterwards is reset to now, so time beyond 10 cycles is
         // dropped.
         if (this.lastNanos < now) {
            this.lastNanos = now;
         }

         return frames;
      } else {
         long now = System.nanoTime();
         // If the clock has not reached either mark, both are reset to now and one cycle is
         // reported.
         if (now >= this.lastNanos && now >= this.nextNanos) {
            if (Client.GameClientState.frameIntervalNanos > 0L) {
               long elapsed = now - this.nextNanos;
               long sleepMillis = (Client.GameClientState.frameIntervalNanos - elapsed) / 1000000L;
               if (sleepMillis > 0L) {
                  try {
                     Thread.sleep(sleepMillis);
                  } catch (InterruptedException e) {
                     e.printStackTrace();
                  }

                  now = System.nanoTime();
               }
            }

            this.nextNanos = now;
            long frameNanos = (long)frameMs * 1000000L;
            // Counts whole cycles since lastNanos, leaving the remainder in lastNanos; the count
            // is capped at 10, but lastNanos still advances by all of them.
            int frames = (int)((now - this.lastNanos) / frameNanos);
            this.lastNanos += (long)frames * frameNanos;
            return frames > 10 ? 10 : frames;
         } else {
            this.nextNanos = now;
            this.lastNanos = now;
            return 1;
         }
      }
   }
}
