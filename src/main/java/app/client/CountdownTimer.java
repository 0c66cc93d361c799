/*
 * Counts down a whole number of seconds on Stopwatch's millisecond clock, and setDuration restarts
 * that clock.
 */
package app.client;

/**
 * A simple stopwatch/timer.
 */
public final class CountdownTimer extends Stopwatch {
    private int durationSeconds;

    public CountdownTimer() {
        super();
    }

    public CountdownTimer(final int seconds) {
        super();
        setDuration(seconds);
    }

    public final void setDuration(final int seconds) {
        this.durationSeconds = seconds;
        reset();
    }

    public final boolean isExpired() {
        return elapsed() >= (durationSeconds * 1000);
    }

    public final int remainingSeconds() {
        // Elapsed time is truncated: 2.9 s into 10 s gives 8, and past expiry the result goes
        // negative.
        return durationSeconds - ((int) elapsed()) / 1000;
    }
}
