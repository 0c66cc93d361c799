/*
 * Hosts the game canvas in a window whose outer size is the requested drawing area plus the
 * window's border insets. The frame is centred, given a black background and brought to the front.
 * Repainting goes through the canvas, and getGraphics is shifted so drawing at (0, 0) lands inside
 * the border.
 */
package app.canvas;

import app.ClientConfig;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;

import javax.swing.JFrame;

public final class ClientFrame extends JFrame implements AWTEventListener {

    private final LoadingCanvas canvas;

    private Toolkit toolkit = Toolkit.getDefaultToolkit();

    private Dimension screenSize = toolkit.getScreenSize();

    private Insets insets;

    public ClientFrame(LoadingCanvas canvas, int width, int height, boolean resizable) {
        this.canvas = canvas;
        setTitle(ClientConfig.clientName + " - The #1 RSPS Community");
        setResizable(resizable);
        setVisible(true);
        // setVisible runs before this so getInsets reports the real border sizes; minimum and
        // initial size both add them to the requested content size.
        insets = getInsets();
        setMinimumSize(new Dimension(width + insets.left + insets.right, height
                + insets.top + insets.bottom));
        setSize(width + insets.left + insets.right, height + insets.top
                + insets.bottom);
        setLocationRelativeTo(null);
        setLayout(null);
        setBackground(Color.BLACK);
        requestFocus();
        toFront();
    }

    @Override
    public final void eventDispatched(AWTEvent event) {
    }

    @Override
    public final Graphics getGraphics() {
        Graphics gfx = super.getGraphics();
        gfx.fillRect(0, 0, getWidth(), getHeight());
        gfx.translate(insets != null ? insets.left : 0, insets != null ? insets.top : 0);
        return gfx;
    }

    @Override
    public final void update(Graphics graphics) {
        // Hands every update to the canvas instead of JFrame's default clear-and-paint.
        canvas.update(graphics);
    }
}
