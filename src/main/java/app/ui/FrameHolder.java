package app.ui;

import java.awt.Frame;

/**
 * The window that holds the client when the engine has no frame of its own.
 */
public final class FrameHolder {

    public static Frame frame;

    private FrameHolder() {
    }
}
