package client.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;

/**
 * Lets the user resize the undecorated main window by dragging its right or bottom border, down
 * to the size its layout needs: the game view plus, when expanded, the side panel.
 */
public final class WindowSizer extends MouseAdapter {

    /**
     * Whether the window may be resized; the settings tab's resize lock clears it.
     */
    public static boolean resizeUnlocked = true;

    /**
     * Width of the border that can be dragged.
     */
    private static final int EDGE = 5;

    private JFrame frame;
    private Dimension minimum = new Dimension();
    private Point pressed;
    private Dimension pressedSize;
    private boolean horizontal;
    private boolean vertical;

    public void attach(JFrame frame) {
        this.frame = frame;
        frame.getContentPane().addMouseListener(this);
        frame.getContentPane().addMouseMotionListener(this);
    }

    public void setTargetSize(Dimension size) {
        minimum = size;
    }

    @Override
    public void mousePressed(MouseEvent event) {
        Component border = event.getComponent();
        horizontal = event.getX() >= border.getWidth() - EDGE;
        vertical = event.getY() >= border.getHeight() - EDGE;
        pressed = resizeUnlocked && (horizontal || vertical) ? event.getLocationOnScreen() : null;
        pressedSize = frame.getSize();
    }

    @Override
    public void mouseDragged(MouseEvent event) {
        if (pressed != null) {
            Point point = event.getLocationOnScreen();
            int width = horizontal ? Math.max(minimum.width, pressedSize.width + point.x - pressed.x) : pressedSize.width;
            int height = vertical ? Math.max(minimum.height, pressedSize.height + point.y - pressed.y) : pressedSize.height;
            frame.setSize(width, height);
        }
    }
}
