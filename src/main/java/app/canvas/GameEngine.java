/*
 * Runs the client's game loop inside an applet that may be hosted in its own frame: launch submits
 * the engine to a shared WorkerThread, and run then builds the drawing canvas, calls initGame and
 * repeats tick, size checks and render until a deadline set by stop or destroy passes. Subclasses
 * supply initGame, tick, render, cleanup and onClientSizeChanged. The loop and AWT callbacks such
 * as paint and focusGained exchange work through flags like redrawNeeded and repaintPending, while
 * static fields hold the running instance, canvas size and timing rings. A system tray menu can
 * hide the window, toggle notifications and exit.
 */
package app.canvas;

import app.client.Point2;
import app.input.KeyboardInput;
import app.input.MouseInput;
import app.input.MouseWheelInput;
import app.sched.WorkerThread;
import app.sched.throttle.PreciseThrottle;
import app.sched.throttle.SmoothThrottle;
import app.sched.Throttle;
import app.ui.FrameHolder;

import app.Client;
import app.ClientConfig;
import client.raster.RasterProvider;

import com.google.a.b.Archive;

import java.applet.Applet;
import java.awt.AWTException;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.URL;

import javax.swing.JOptionPane;

import net.runelite.api.hooks.DrawCallbacks;

public abstract class GameEngine extends Applet implements WindowListener, FocusListener, Runnable {

    /**
     * The Mouse Wheel Handler
     */
    private MouseWheelInput mouseWheelHandler;

    /**
     * Shared by all engines and created lazily by the first launch.
     */
    public static WorkerThread launcher;
    /**
     * The first engine to launch; paint, start, stop and destroy act only when called on this
     * instance.
     */
    private static GameEngine instance = null;
    public static int canvasWidth;
    public static int canvasHeight;
    /**
     * Counts launch calls made after an instance already exists; the third one reports the
     * "alreadyloaded" error.
     */
    private static int retryCount = 0;
    /**
     * Zero means the loop runs without end; otherwise run stops once getAdjustedTime reaches this
     * value.
     */
    private static long deadline = 0L;
    /**
     * Set once by shutdown so cleanup and exit run a single time; paint, start, stop and destroy
     * also stop acting once it is set.
     */
    private static boolean shutdownStarted = false;
    /**
     * frameRate and timerPeriod are the arguments passed to the throttle on every loop pass.
     */
    private static int frameRate = 20;

    /**
     * The thread running the game loop
     */
    private Thread gameThread;
    private static int timerPeriod = 1;
    /**
     * Rounded frames per second measured across the last 32 frames, updated in run.
     */
    protected static int cycleLoad = 0;
    /**
     * frameTimes and cycleStamps are rings of 32 slots; their indexes wrap with & 31.
     */
    private static long[] frameTimes = new long[32];
    private static long[] cycleStamps = new long[32];
    private static int cycleIndex;
    /**
     * Starting at 500 and losing 50 each time it fires, it triggers the canvas reset in run on
     * each of the first ten frames and then once every fifty frames.
     */
    private static int resizeCounter = 500;
    private static volatile boolean focused = true;
    private boolean errorShown;
    private int targetWidth;
    private int targetHeight;
    private int layoutCounter;
    private int repaintCounter;
    private int requestedWidth;
    private int requestedHeight;
    /**
     * Asks render for a full redraw and lets the gap beside the canvas be blacked out; run clears
     * it after each frame.
     */
    private volatile boolean redrawNeeded;
    private boolean resizeNeeded;
    /**
     * Set by paint after a full-window repaint; makes run rebuild the canvas. createCanvas clears
     * it.
     */
    private volatile boolean repaintPending;
    /**
     * Time of the last canvas rebuild; paint requests a rebuild only when more than a second has
     * passed since then.
     */
    private volatile long lastPaintTime;
    private EventQueue eventQueue;
    private SystemTray systemTray;
    private PopupMenu trayMenu = new PopupMenu();
    final MenuItem hideItem = new MenuItem("Hide Client");
    final MenuItem notifyItem = new MenuItem("Turn Notifications Off");
    protected TrayIcon trayIcon;
    protected boolean notificationsEnabled = true;
    private static int frameTimeIndex;
    private static Font font;
    private static FontMetrics fontMetrics;
    private static Image loadingImage;
    /**
     * Number of ticks the throttle allowed for the current frame.
     */
    private static int ticksThisFrame;
    private static Throttle ticker;
    /**
     * lastClock and clockOffset let getAdjustedTime keep its result from moving backwards.
     */
    private static long lastClock;
    private static long clockOffset;
    Frame frame;
    /**
     * The canvas the game is drawn on
     */
    public LoadingCanvas canvas;

    public final boolean isGameThread() {
        return gameThread == Thread.currentThread();
    }

    public final void createFrame(int width, int height) {
        // The frame content is 765 by 503; focus traversal is disabled so Tab reaches the key
        // listeners, and closing the window is routed to windowClosing.
        frame = new ClientFrame(canvas, 765, 503, true);
        frame.setFocusTraversalKeysEnabled(false);
        frame.addWindowListener(this);
    }

    public final void setFrame(Frame frame) {
        this.frame = frame;
    }

    /**
     * Builds the tray menu's hide, notification and exit items; it must run before showTrayIcon,
     * which uses systemTray and the menu built here.
     */
    public final void initTray() {

        if (SystemTray.isSupported()) {
            systemTray = SystemTray.getSystemTray();
            // Falls back to the frame kept in FrameHolder; with neither present the menu stays
            // empty.
            Frame frame = this.frame != null ? this.frame : FrameHolder.frame;

            if (frame == null)
                return;
            hideItem.addActionListener (new java.awt.event.ActionListener() {

                public final void actionPerformed(ActionEvent e) {
                    if (frame.isVisible()) {
                        frame.setVisible(false);
                        hideItem.setLabel("Show Client");
                    } else {
                        frame.setVisible(true);
                        hideItem.setLabel("Hide Client");
                    }
                }
            });

            trayMenu.add(hideItem);

            /*
             * Turn notifications on/off
             */
            notifyItem.addActionListener (new java.awt.event.ActionListener() {

                public final void actionPerformed(ActionEvent e) {
                    // Flips the flag and relabels the item to offer the opposite setting next
                    // time.
                    notificationsEnabled = !(notificationsEnabled);

                    notifyItem.setLabel("Turn Notifications " + (!notificationsEnabled ? "On" : "Off"));
                }
            });

            trayMenu.add(notifyItem);

            /*
             * Separator
             */
            trayMenu.addSeparator();

            /*
             * To exit the application from the System Tray
             */
            MenuItem exitItem = new MenuItem("Exit");

            exitItem.addActionListener (new java.awt.event.ActionListener() {

                public final void actionPerformed(ActionEvent e) {
                    // Without any frame the exit item quits at once; otherwise it asks for
                    // confirmation first.
                    Frame frame = GameEngine.this.frame != null ? GameEngine.this.frame : FrameHolder.frame;

                    if (frame == null) {
                        System.exit(0);
                        return;
                    }
                    int n = JOptionPane.showConfirmDialog(null, "Are you sure you want to exit " + ClientConfig.clientName + "?", "Confirm Exit", JOptionPane.YES_NO_OPTION);

                    if (n == JOptionPane.YES_OPTION) {
                        frame.setName("Please wait, " + ClientConfig.clientName + " is exiting...");

                        if (frame != null) {
                            // Runs the engine shutdown and waits a second before the final
                            // System.exit.
                            shutdown();
                            try {
                                Thread.sleep(1000);
                            } catch (Exception ex) {}
                        }
                        System.exit(0);
                    }
                }
            });

            /*
             * Add the exit button to the tray menu
             */
            trayMenu.add(exitItem);
        }
    }

    public final void showTrayIcon(Image icon) throws AWTException {

        // systemTray is assigned only by initTray, so calling this first throws a
        // NullPointerException from systemTray.add.
        if (SystemTray.isSupported() && icon != null) {
            trayIcon = new TrayIcon(icon, ClientConfig.clientName, trayMenu);
            trayIcon.setImageAutoSize(true);
            systemTray.add(trayIcon);

            trayIcon.displayMessage(ClientConfig.clientName, ClientConfig.clientName + " has been successfully launched!", TrayIcon.MessageType.INFO);
        }
    }

    public final void setClientVisible(boolean visible) {

        // Shows or hides the same frame the tray uses and keeps the tray item's label in step.
        Frame frame = this.frame != null ? this.frame : FrameHolder.frame;

        if (frame == null)
            return;
        if (visible) {
            frame.setVisible(true);
            hideItem.setLabel("Hide Client");
        } else {
            frame.setVisible(false);
            hideItem.setLabel("Show Client");
        }
    }

    public final Frame getFrame() {
        return frame;
    }

    /**
     * eventQueue may stay null if the system queue cannot be fetched; run checks for null before
     * using it.
     */
    protected GameEngine() {
        errorShown = false;
        layoutCounter = 0;
        repaintCounter = 0;
        redrawNeeded = true;
        resizeNeeded = false;
        repaintPending = false;
        LoadingCanvas.needsClear = true;
        lastPaintTime = 0L;

        try {
            eventQueue = Toolkit.getDefaultToolkit().getSystemEventQueue();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    protected final void setClientSize(int width, int height) {
        // While the client is ready with resizing enabled, the requested size comes from
        // resizeCanvas instead and calls here are ignored.
        if (Client.GameClientState.isReady() && Client.GameClientState.isResizeEnabled()) {
            return;
        }
        // Only a change in the requested size schedules a resize in the loop.
        if ((requestedWidth != width) || (requestedHeight != height)) {
            resizeNeeded = true;
        }
        requestedWidth = width;
        requestedHeight = height;
    }

    /**
     * Recomputes the canvas size from the container and the requested size, rebuilds the raster
     * and notifies the subclass.
     */
    public final void resizeCanvas() {
        if (Client.GameClientState.isReady()) {
            if (Client.GameClientState.isResizeEnabled()) {
                // In resizable mode the requested size follows the target size the game state
                // reports.
                Dimension dimension = Client.GameClientState.getTargetSize();
                requestedWidth = dimension.width;
                requestedHeight = dimension.height;
            }
        }
        Container container = getContainer();
        if (container != null) {
            Point2 p = getCanvasSize();
            targetWidth = Math.max(p.x, 0);
            targetHeight = Math.max(p.y, 0);
            // A zero or negative client area is raised to 1 by 1 so the canvas and raster never
            // get an empty size.
            if (targetWidth <= 0) {
                targetWidth = 1;
            }
            if (targetHeight <= 0) {
                targetHeight = 1;
            }
            if (Client.GameClientState.isResizeEnabled()) {
                setClientSize(targetWidth, targetHeight);
            }
            // The canvas takes the smaller of the container area and the requested size; for
            // example a 900 by 600 area with 765 by 503 requested gives a 765 by 503 canvas,
            // leaving a gap that run blacks out.
            canvasWidth = Math.min(targetWidth, requestedWidth);
            canvasHeight = Math.min(targetHeight, requestedHeight);
            canvas.setSize(canvasWidth, canvasHeight);
            // A new raster is created for every resize so its buffer matches the new canvas size.
            Client.rasterProvider = new RasterProvider(canvasWidth, canvasHeight, canvas);
            redrawNeeded = true;
            onClientSizeChanged();
        }
    }

    protected abstract void onClientSizeChanged();

    public final void requestResize(boolean flag) {
        // The flag argument is not read; any call schedules a resize check on the next frame.
        resizeNeeded = true;
    }

    public final void requestRepaint(boolean flag) {
        repaintPending = true;
    }


    /**
     * Registers this applet as the single running instance and submits it to the shared
     * WorkerThread.
     */
    protected final void launch(int width, int height) {
        try {
            // A second engine does not start; it reloads the page, and on the third such attempt
            // reports an error.
            if (instance != null) {
                ++retryCount;
                if (retryCount >= 3) {
                    showError("alreadyloaded");
                    return;
                }
                getAppletContext().showDocument(getDocumentBase(), "_self");
                return;
            }
            instance = this;
            // The canvas size starts at 765 by 503 until createCanvas measures the container.
            canvasWidth = 765;
            canvasHeight = 503;
            if (launcher == null) {
                launcher = new WorkerThread();
            }
            launcher.submit(this, 1);
            return;
        } catch (Exception e) {
            e.printStackTrace();
            showError("crash");
            return;
        }
    }

    /**
     * Replaces the canvas: the old one is detached, a new one sized to the container area less the
     * frame insets is added, and input listeners and the raster are hooked to it.
     */
    private synchronized void createCanvas() {
        Container container = getContainer();

        if (canvas != null) {
            canvas.removeFocusListener(this);
            container.remove(canvas);
        }
        canvasWidth = Math.max(container.getWidth(), 0);
        canvasHeight = Math.max(container.getHeight(), 0);
        if (frame != null) {
            Insets insets = frame.getInsets();
            canvasWidth -= insets.left + insets.right;
            canvasHeight -= insets.bottom + insets.top;
        }
        canvas = new LoadingCanvas(this);

        // Add the Mouse Input
        canvas.addMouseListener(MouseInput.INSTANCE);
        canvas.addMouseMotionListener(MouseInput.INSTANCE);
        canvas.addFocusListener(MouseInput.INSTANCE);

        // Add the Keyboard Input
        canvas.addKeyListener(KeyboardInput.INSTANCE);
        canvas.addFocusListener(KeyboardInput.INSTANCE);
        // Fetches the system clipboard; the result is not used
        getToolkit().getSystemClipboard();

        // The wheel handler is created and attached only the first time; later rebuilds in run
        // reattach it themselves.
        if (mouseWheelHandler == null) {
            mouseWheelHandler = new MouseWheelInput();
            canvas.addMouseWheelListener(mouseWheelHandler);
        }
        container.setBackground(Color.BLACK);
        container.setLayout(null);
        container.add(canvas);
        canvas.setSize(canvasWidth, canvasHeight);
        canvas.setVisible(true);
        canvas.setBackground(Color.BLACK);
        canvas.setFocusTraversalKeysEnabled(false);
        canvas.addFocusListener(this);
        canvas.requestFocus();
        redrawNeeded = true;

        // The raster is reused when its size already matches the new canvas, only being reattached
        // and reset to offset (0, 0).
        if (Client.rasterProvider == null || canvasWidth != Client.rasterProvider.width
                || canvasHeight != Client.rasterProvider.height) {
            Client.rasterProvider = new RasterProvider(canvasWidth, canvasHeight, canvas);
        } else {
            Client.rasterProvider.attach(canvas);
            Client.rasterProvider.setOffset(0, 0);
        }
        repaintPending = false;
        // Stamping the rebuild time stops paint from asking for another rebuild during the next
        // second.
        lastPaintTime = getAdjustedTime();
    }

    /**
     * Safe to call more than once; only the first call detaches focus, runs cleanup and exits.
     */
    final synchronized void shutdown() {
        if (!shutdownStarted) {
            shutdownStarted = true;

            try {
                canvas.removeFocusListener(this);
            } catch (Exception t) {
                t.printStackTrace();
            }

            try {
                cleanup();
            } catch (Exception exception) {
                exception.printStackTrace();
            }

            // With a frame present System.exit ends the process here, so the launcher is stopped
            // only for a frameless applet or if exit throws.
            if (frame != null) {
                try {
                    System.exit(0);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }

            if (launcher != null) {
                try {
                    launcher.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    protected abstract void initGame();

    protected abstract void tick();

    /**
     * Starts a thread for the runnable; the priority is always set to 2.
     */
    public static Thread startThread(Runnable runnable, int ignoredPriority)
    {
        Thread thread = new Thread(runnable);
        thread.start();
        thread.setPriority(2);
        return thread;
    }

    protected abstract void render(boolean redraw);

    protected abstract void cleanup();

    /**
     * Draws a 304 by 34 loading bar centred on the canvas, using an off-screen image when possible
     * and drawing directly otherwise.
     */
    protected final void drawProgress(int progress, String text, boolean repaint) {
        try{
            Graphics g = this.canvas.getGraphics();
            if (font == null) {
                font = new Font("Helvetica", Font.BOLD, 13);
                fontMetrics = canvas.getFontMetrics(font);
            }
            if (repaint) {
                g.setColor(Color.black);
                g.fillRect(0, 0, canvasWidth, canvasHeight);
            }
            Color meterColor = new Color(140, 17, 17);
            try {
                if (loadingImage == null) {
                    loadingImage = canvas.createImage(304, 34);
                }
                Graphics lInGraphics = loadingImage.getGraphics();
                lInGraphics.setColor(meterColor);
                lInGraphics.drawRect(0, 0, 303, 33);
                // Each progress point fills 3 pixels, so 0 to 100 spans the 300-pixel interior; at
                // 40, red covers 120 pixels and black the remaining 180, starting at x 122.
                lInGraphics.fillRect(2, 2, progress * 3, 30);
                lInGraphics.setColor(Color.black);
                lInGraphics.drawRect(1, 1, 301, 31);
                lInGraphics.fillRect(progress * 3 + 2, 2, 300 - progress * 3, 30);
                lInGraphics.setFont(font);
                lInGraphics.setColor(Color.white);
                lInGraphics.drawString(text, (304 - fontMetrics.stringWidth(text)) / 2, 22);
                g.drawImage(loadingImage, canvasWidth / 2 - 152, canvasHeight / 2 - 18, null);
            } catch (Exception _ex) {

                // Fallback when the off-screen image fails: draws the same bar straight onto the
                // canvas graphics at the centred position.
                int lCanvasLeft = canvasWidth / 2 - 152;
                int lCanvasTop = canvasHeight / 2 - 18;
                g.setColor(meterColor);
                g.drawRect(lCanvasLeft, lCanvasTop, 303, 33);
                g.fillRect(lCanvasLeft + 2, lCanvasTop + 2, progress * 3, 30);
                g.setColor(Color.black);
                g.drawRect(lCanvasLeft + 1, lCanvasTop + 1, 301, 31);
                g.fillRect(progress * 3 + lCanvasLeft + 2, lCanvasTop + 2, 300 - progress * 3, 30);
                g.setFont(font);
                g.setColor(Color.white);
                g.drawString(text, lCanvasLeft + (304 - fontMetrics.stringWidth(text)) / 2, lCanvasTop + 22);
            }
        } catch (Exception exception) {
            // Any failure, including a missing canvas graphics, asks AWT to repaint the canvas
            // instead.
            canvas.repaint();
            exception.printStackTrace();
        }
    }

    /**
     * Reports at most one error per engine, printing the code and opening the matching error page
     * through the applet context.
     */
    private void showError(String errorCode) {
        if (!errorShown) {
            errorShown = true;
            System.out.println("error_game_" + errorCode);
            try {
                getAppletContext().showDocument(new URL(getCodeBase(), "error_game_" + errorCode + ".ws"), "_self");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected final Container getContainer() {
        // The frame when one is set, otherwise the applet itself holds the canvas.
        return frame != null ? frame : this;
    }

    /**
     * The container size less the frame insets; sizes are clamped at zero before the insets are
     * subtracted, so the result can still be negative.
     */
    protected final Point2 getCanvasSize() {
        Container container = getContainer();
        int w = Math.max(container.getWidth(), 0);
        int h = Math.max(container.getHeight(), 0);

        if (frame != null) {
            Insets insets = frame.getInsets();

            w -= insets.left + insets.right;
            h -= insets.top + insets.bottom;
        }
        return new Point2(w, h);
    }

    protected final boolean hasFrame() {
        return frame != null;
    }

    /**
     * Ends the loop by setting the deadline to now, waits via Archive.sleep, then shuts down.
     */
    public final void destroy()
    {
        if ((this == instance) && !shutdownStarted) {
            deadline = getAdjustedTime();
            Archive.sleep(5000L);
            shutdown();
        }
    }

    /**
     * Marks a full redraw; a repaint covering the whole canvas (or with no clip) more than a
     * second after the last rebuild also schedules a canvas rebuild.
     */
    public final synchronized void paint(Graphics g) {
        if ((this == instance) && !shutdownStarted) {
            redrawNeeded = true;
            long lCurrTime = getAdjustedTime();

            if (lCurrTime - lastPaintTime > 1000L) {
                Rectangle rect = g.getClipBounds();
                if ((rect == null) || ((rect.width >= canvasWidth) && (rect.height >= canvasHeight))) {
                    repaintPending = true;
                }
            }
            LoadingCanvas.needsClear = true;
        }
    }

    /**
     * Prefers PreciseThrottle and falls back to SmoothThrottle if it cannot be created.
     */
    private static Throttle createTicker() {
        try {
            return new PreciseThrottle();
        } catch (Throwable t) {
            t.printStackTrace();
            return new SmoothThrottle();
        }
    }

    /**
     * Entry point on the launcher thread: builds the canvas, initialises the game and runs frames
     * until the deadline, then shuts down whether the loop ended normally or by an error.
     */
    public void run() {
        System.out.println("[GameEngine] Launching");

        try {
            gameThread = Thread.currentThread();
            gameThread.setName("Client");
            setFocusCycleRoot(true);
            createCanvas();
            initGame();
            ticker = createTicker();
            // A zero deadline keeps the loop running; stop and destroy set it to end the loop.
            while ((deadline == 0L) || (getAdjustedTime() < deadline)) {
                // The throttle decides how many logic ticks this frame must run, so ticks can
                // catch up after slow frames.
                ticksThisFrame = ticker.throttle(frameRate, timerPeriod);
                for (int tickIndex = 0; tickIndex < ticksThisFrame; ++tickIndex) {
                    long stamp = getAdjustedTime();
                    cycleStamps[cycleIndex] = stamp;
                    cycleIndex = (cycleIndex + 1) & 31;
                    // Latches the mouse button seen since the last tick for this tick and clears
                    // it so the next tick starts fresh.
                    MouseInput.pendingState = MouseInput.INSTANCE.button;
                    MouseInput.INSTANCE.button = 0;
                    tick();
                }
                long lCurTime = getAdjustedTime();
                // The slot being overwritten holds the time from 32 frames ago.
                long lastFrTime = frameTimes[frameTimeIndex];
                frameTimes[frameTimeIndex] = lCurTime;
                frameTimeIndex = (frameTimeIndex + 1) & 31;
                if ((lastFrTime != 0L) && (lCurTime > lastFrTime)) {
                    int elapsed = (int)(lCurTime - lastFrTime);
                    // Rounded 32000 over the time for 32 frames, i.e. frames per second; 640 ms
                    // gives (320 + 32000) / 640 = 50.
                    cycleLoad = ((elapsed >> 1) + 32000) / elapsed;
                }
                ++resizeCounter;
                // Periodically reasserts the canvas size, visibility and position and forces a
                // redraw.
                if (resizeCounter - 1 > 50) {
                    resizeCounter -= 50;
                    redrawNeeded = true;
                    canvas.setSize(canvasWidth, canvasHeight);
                    canvas.setVisible(true);
                    canvas.setLocation(0, 0);
                }
                if (repaintPending) {
                    // While the game state is drawing, the rebuild is put off and only the redraw
                    // request is cleared.
                    if ((Client.GameClientState != null) && Client.GameClientState.isDrawing()) {
                        redrawNeeded = false;
                    } else {
                        canvas.removeMouseListener(MouseInput.INSTANCE);
                        canvas.removeMouseMotionListener(MouseInput.INSTANCE);
                        canvas.removeFocusListener(MouseInput.INSTANCE);
                        MouseInput.INSTANCE.clickButton = 0;
                        if (mouseWheelHandler != null) {
                            canvas.removeMouseWheelListener(mouseWheelHandler);
                        }
                        // Mouse and wheel listeners are removed from the old canvas first;
                        // createCanvas adds mouse and keyboard listeners to the new one, and the
                        // wheel handler is reattached below.
                        createCanvas();
                        addMouseListener(MouseInput.INSTANCE);
                        addMouseMotionListener(MouseInput.INSTANCE);
                        addFocusListener(MouseInput.INSTANCE);
                        if (mouseWheelHandler != null) {
                            canvas.addMouseWheelListener(mouseWheelHandler);
                        }
                        resizeNeeded = true;
                    }
                }
                // A container size change, or any requested resize, recomputes the canvas before
                // rendering.
                Point2 point = getCanvasSize();
                if ((targetWidth != point.x) || (point.y != targetHeight) || resizeNeeded) {
                    resizeCanvas();
                    resizeNeeded = false;
                }
                render(redrawNeeded);
                if (redrawNeeded) {
                    // Area of the target size not covered by the canvas is painted black; for a
                    // 900 by 600 target and 765 by 503 canvas that is a 135-pixel strip on the
                    // right and 97 pixels below.
                    int gapWidth = targetWidth - canvasWidth;
                    int gapHeight = targetHeight - canvasHeight;
                    if ((gapWidth > 0) || (gapHeight > 0)) {
                        try {
                            Container container = getContainer();
                            Graphics g = container.getGraphics();
                            g.setColor(Color.black);
                            if (gapWidth > 0) {
                                g.fillRect(targetWidth - gapWidth, 0, gapWidth, targetHeight);
                            }
                            if (gapHeight > 0) {
                                g.fillRect(0, targetHeight - gapHeight, targetWidth, gapHeight);
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                }
                redrawNeeded = false;

                // When the client is drawing, the frame ends with the draw callbacks; otherwise
                // the loop waits for the AWT queue to drain, polling at most 50 times, and posts
                // an ActionEvent on the canvas.
                if (Client.isDrawing()) {
                    DrawCallbacks drawCallbacks = Client.GameClientState.drawCallbacks;
                    if (drawCallbacks != null)
                        drawCallbacks.draw(0);
                } else {
                    if (eventQueue != null) {
                        int i = 0;
                        while ((i < 50) && (eventQueue.peekEvent() != null)) {
                            Archive.sleep(1L);
                            ++i;
                        }
                        if (canvas != null) {
                            eventQueue.postEvent(new ActionEvent(canvas, ActionEvent.ACTION_PERFORMED, "dummy"));
                        }
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            showError("crash");
        } catch (OutOfMemoryError error)
        {
            System.out.println("Out of memory!");
            JOptionPane.showMessageDialog(null, "<html><center>There was insufficient memory (RAM) available for the client to function!<br><br>" +
                    "<b>If you were using HD</b><br>" +
                    "Try to lower the model cache size or disable it completely.<br><br>" +
                    "Otherwise please report this issue to any staff,<br>and additional information on what you were doing.</center></html>",
                    "Out of Memory!",
                    JOptionPane.ERROR_MESSAGE);
            error.printStackTrace();
        }
        shutdown();
    }

    /**
     * Clears the deadline so a pending stop no longer ends the loop.
     */
    public final void start() {
        if ((this == instance) && !shutdownStarted) {
            deadline = 0L;
        }
    }

    public final void focusGained(FocusEvent focusevent) {
        focused = true;
        redrawNeeded = true;
        LoadingCanvas.needsClear = true;
    }

    public final void focusLost(FocusEvent event) {
        focused = false;
    }

    public final void windowActivated(WindowEvent event) {
    }

    public final void windowDeactivated(WindowEvent event) {
    }

    public final void windowDeiconified(WindowEvent event) {
    }

    public final void windowOpened(WindowEvent event) {
    }

    /**
     * Lets the loop run four more seconds; a start call within that time cancels the stop.
     */
    public final void stop() {
        if ((this == instance) && !shutdownStarted) {
            deadline = getAdjustedTime() + 4000L;
        }
    }

    /**
     * Never returns less than an earlier result: if the wall clock steps back, the gap is added to
     * the offset, so with lastClock 10000 and a new reading of 9000 the offset grows by 1000 and
     * 10000 is returned.
     */
    public static synchronized long getAdjustedTime() {
        long currTime = System.currentTimeMillis();
        if (currTime < lastClock) {
            clockOffset += lastClock - currTime;
        }
        lastClock = currTime;
        return currTime + clockOffset;
    }

    public final void windowIconified(WindowEvent event) {
    }

    public final void windowClosed(WindowEvent event) {
    }

    /**
     * Closing the window takes the destroy path, which ends the loop and shuts down.
     */
    public final void windowClosing(WindowEvent event) {
        destroy();
    }

    /**
     * Skips the default clear so painting only marks redraw state.
     */
    public final void update(Graphics g) {
        paint(g);
    }

}
