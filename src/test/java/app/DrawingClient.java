package app;

import app.cache.definitions.WidgetDefinition;
import app.canvas.LoadingCanvas;
import app.engine.cache.ItemDefinition;
import app.input.MouseInput;

import client.cache.CacheDirectory;
import client.raster.RasterProvider;

import com.google.a.b.Archive;

import java.io.IOException;
import java.util.concurrent.Callable;

import scene.model.Model;

/**
 * An idle client, logged in, that draws its frames on the test's thread into a 765x503 raster,
 * with the sprites and the offline sample cache's items, interfaces, model 1 and textures.
 */
public class DrawingClient extends IdleClient {

    public DrawingClient() throws IOException {
        OfflineCache.use();
        rasterProvider = new RasterProvider(765, 503, new LoadingCanvas(this));
        Model.initHeaders();
        indexes[1].store(SampleCache.MODEL.length, SampleCache.MODEL, 1);
        ItemDefinition.load(new Archive(CacheDirectory.getPath() + "config"));
        WidgetDefinition.load(new Archive(CacheDirectory.getPath() + "config"));
        loadSprites();
        loadTextures();
        loggedIn = true;
    }

    /**
     * A tick and a frame with the pointer at x, y, pressing the left button when asked.
     */
    public void frame(int x, int y, boolean click) {
        MouseInput.mouseX = x;
        MouseInput.mouseY = y;
        MouseInput.pendingState = click ? 1 : 0;
        tick();
        render(false);
    }

    /**
     * Sends the client bytes from the game server and runs frames until done holds.
     */
    public void receive(Callable<Boolean> done, int... bytes) throws Exception {
        send(bytes);
        TestSupport.await(() -> {
            frame(0, 0, false);
            return done.call();
        });
    }

    public static int pixel(int x, int y) {
        return rasterProvider.pixels[y * rasterProvider.width + x] & 0xFFFFFF;
    }
}
