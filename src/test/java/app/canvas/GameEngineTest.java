/*
 * Runs the real Client inside an undecorated Swing frame and reads its output from the screen with
 * java.awt.Robot. The first test checks the game loop's tick rate, that the raster reaches the
 * canvas, that a resize rebuilds the raster and canvas sizes, that stretched mode keeps a 765-wide
 * raster drawn over a larger canvas, and that destroy stops gameCycle. The second test checks the
 * LoadingCanvas progress bar's pixels. Both need a visible, unobscured display, because colours
 * are sampled at screen positions.
 */
package app.canvas;

import static app.TestSupport.await;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.Client;
import app.OfflineCache;
import java.awt.Color;
import java.awt.Point;
import java.awt.Robot;
import java.util.Arrays;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;

class GameEngineTest {

    /**
     * Converts the component-relative point to screen coordinates before sampling, so the result
     * depends on the window being shown and on top.
     */
    private static Color colorAt(java.awt.Component component, int x, int y) throws Exception {
        Point origin = component.getLocationOnScreen();
        return new Robot().getPixelColor(origin.x + x, origin.y + y);
    }

    /**
     * Fills the client's raster with red, as it stands now (a canvas rebuild replaces the raster
     * and the canvas), and tells whether the point of the canvas shows red.
     */
    private static boolean redAt(Client client, int x, int y) {
        Arrays.fill(Client.rasterProvider.pixels, 0xFF0000);
        try {
            // The pause lets the loop copy the filled raster to the canvas before sampling; if it
            // misses, await repeats the whole fill-and-sample.
            Thread.sleep(100);
            return Color.RED.equals(colorAt(client.canvas, x, y));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    void clientRunsTheLoopRendersResizesAndShutsDown() throws Exception {
        JPanel content = new JPanel(null);
        JFrame frame = new JFrame();
        SwingUtilities.invokeAndWait(() -> {
            frame.setUndecorated(true);
            frame.setContentPane(content);
            frame.setSize(800, 600);
            frame.setVisible(true);
        });
        OfflineCache.use();
        Client client = new Client();
        SwingUtilities.invokeAndWait(() -> {
            client.setBounds(0, 0, 765, 503);
            content.add(client);
        });
        await(() -> client.isReady());
        await(() -> Client.rasterProvider != null && Client.rasterProvider.width == 765);
        assertEquals(503, GameEngine.canvasHeight);

        int ticks = Client.gameCycle;
        Thread.sleep(1000);
        // Counts gameCycle increments over one second of sleep; the bound below accepts 30 to 70.
        int perSecond = Client.gameCycle - ticks;
        assertTrue(perSecond >= 30 && perSecond <= 70, "ticks per second " + perSecond);

        await(() -> redAt(client, 100, 100));

        // Only the component is resized here; await polls until the engine has rebuilt the raster
        // at 400 by 300.
        SwingUtilities.invokeAndWait(() -> client.setSize(400, 300));
        await(() -> Client.rasterProvider.width == 400 && Client.rasterProvider.height == 300);
        assertEquals(400, GameEngine.canvasWidth);

        // stretched, the canvas takes all the room and the game-sized raster is drawn over it
        Client.setStretchedMode(true);
        client.applyStretch(true);
        SwingUtilities.invokeAndWait(() -> client.setSize(800, 600));
        // In stretched mode, an 800 by 600 canvas still carries a 765-wide raster. Red at (790,
        // 590), beyond the raster's own width, shows that the raster is scaled up over the whole
        // canvas.
        await(() -> GameEngine.canvasWidth == 800 && Client.rasterProvider.width == 765);
        await(() -> redAt(client, 790, 590));

        client.destroy();
        int stopped = Client.gameCycle;
        // gameCycle must stay the same over 300 ms after destroy, showing that the loop thread no
        // longer advances it.
        Thread.sleep(300);
        assertEquals(stopped, Client.gameCycle);
    }

    @Test
    void loadingBarFillsThreePixelsPerPercent() throws Exception {
        JFrame frame = new JFrame();
        LoadingCanvas canvas = new LoadingCanvas(frame);
        SwingUtilities.invokeAndWait(() -> {
            frame.setUndecorated(true);
            frame.setLayout(null);
            frame.add(canvas);
            canvas.setBounds(0, 0, 400, 200);
            frame.setSize(400, 200);
            frame.setVisible(true);
        });
        Thread.sleep(300);
        // At 40 percent, the fill is 40 × 3 = 120 pixels from x 50 and ends at 170, so x 60 and
        // 168 are inside it and x 175 is past it.
        canvas.drawProgress(40, "Loading");
        Thread.sleep(100);
        // the bar starts at x 50 and its fill ends at 50 + 120
        assertEquals(new Color(37, 81, 164), colorAt(canvas, 60, 90));
        assertEquals(new Color(37, 81, 164), colorAt(canvas, 168, 90));
        assertEquals(Color.BLACK, colorAt(canvas, 175, 90));
    }
}
