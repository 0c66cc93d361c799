package com.google.a.b;

/**
 * Helpers of the client's loop and start-up. For now: the sleep the throttles and the engine call.
 */
public final class x {

    /**
     * Sleeps for the given milliseconds; an interrupt ends the sleep early.
     */
    public static void a(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
        }
    }
}
