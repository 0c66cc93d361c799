/*
 * Samples the mouse position every 50 ms into two 500-entry arrays until they fill or running is
 * cleared, and is meant to run on its own thread.
 */
package app.client;

import app.Client;
import app.input.MouseInput;

public final class SampleThread implements Runnable {
    private int[] sampleY;
    private int[] sampleX;
    public final Object lock = new Object();
    public boolean running;
    public int sampleCount;

    public SampleThread(Client client) {
        running = true;
        sampleY = new int[500];
        sampleX = new int[500];
    }

    @Override
    public final void run() {
        while (running) {
            // Holds lock while writing, so readers of the samples and sampleCount must also hold
            // it.
            synchronized (lock) {
                // Once 500 samples are stored, the loop keeps waking but records nothing;
                // sampleCount is public, so lowering it under the lock lets sampling resume.
                if (sampleCount < 500) {
                    sampleX[sampleCount] = MouseInput.mouseX;
                    sampleY[sampleCount] = MouseInput.mouseY;
                    ++sampleCount;
                }
            }
            try {
                Thread.sleep(50);
            } catch (Exception ex) {
            }
        }
    }
}
