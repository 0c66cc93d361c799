/*
 * Counts consecutive calls whose size and interval match the previous call's, and reports the run
 * to frameReporter at most once a minute once it reaches 10 matches.
 */
package app.client;

import app.Client;

public final class FrameRateMonitor {
    private static int stableCount = 0;
    private static int lastWidth;
    private static int lastHeight;
    private static long lastTime;
    private static int lastDelta;
    private static long lastReport;

    public static void checkStability(int width, int height) {
        final long time = System.currentTimeMillis();
        final int delta = (int) (time - lastTime);
        final boolean recent = delta < 1000;
        // Size must be within 0.5% of the last call, so 640 after 642 passes. The interval must be
        // under 100 ms, or else within 5% of the last one below a second and within 1% above.
        if (width * 0.995 < lastWidth && lastWidth < width * 1.005 && height * 0.995 < lastHeight && lastHeight < height * 1.005 && (delta < 100 || (delta * (recent ? 0.95 : 0.99) < lastDelta && lastDelta < delta * (recent ? 1.05 : 1.01)))) {
            stableCount++;
            if (stableCount >= 10 && time - lastReport > 60000) {
                Client.GameClientState.frameReporter.reportStable(stableCount);
                lastReport = time;
            }
        } else {
            stableCount = 0;
        }
        lastTime = time;
        lastDelta = delta;
        lastWidth = width;
        lastHeight = height;
    }
}
