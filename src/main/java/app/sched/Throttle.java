/*
 * Frame-pacing contract: throttle sleeps and returns how many logic cycles to run.
 */
package app.sched;

public abstract class Throttle {
    public abstract int throttle(int cycleMs, int minSleepMs);
}
