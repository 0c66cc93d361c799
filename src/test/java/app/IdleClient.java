package app;

import app.canvas.GameEngine;
import app.sched.WorkerThread;

/**
 * The client with its engine loop not started (the launcher is stopped before it is created), and
 * started up: tests feed the canvas's events and run the ticks themselves.
 */
public class IdleClient extends Client {

    static {
        GameEngine.launcher = new WorkerThread();
        GameEngine.launcher.stop();
    }

    @Override
    public boolean isReady() {
        return true;
    }
}
