package app.client;

/**
 * A simple stopwatch.
 */
public class Stopwatch {
    private long startTime = System.currentTimeMillis();

    // starts at 0, so elapsed() counts from the epoch until reset() is called
    public Stopwatch() {
        startTime = 0L;
    }

    /**
     * Returns this so calls can be chained.
     */
    public final Stopwatch reset() {
        startTime = System.currentTimeMillis();
        return this;
    }

    public final long elapsed() {
        return System.currentTimeMillis() - startTime;
    }
}
