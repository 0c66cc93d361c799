package scene.model;

import static app.TestSupport.await;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.Client;
import app.OfflineCache;
import app.scene.SceneCache.Out;
import app.input.MouseInput;
import client.graphics.Rasterizer;
import client.render.Brightness;
import java.util.Arrays;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ModelTest {

    /** Hue 10, saturation 5, lightness 100. */
    private static final int COLOUR = 0x2A80 + 100;

    /**
     * The triangle (0,0,0), (100,0,0), (0,-100,0) in the format of its footer marker (0 for the
     * oldest), with a render type byte when renderType >= 0, a texture (markers FF, FD) when
     * texture >= 0 and vertex skins 0, 1, 1 when skins is set.
     */
    private static byte[] triangle(int marker, int renderType, int texture, boolean skins) {
        boolean typed = marker == 0xFF || marker == 0xFD;
        Out o = new Out().u8(0, 1, 3);
        if (typed && renderType >= 0) {
            o.u8(renderType);
        }
        o.u8(1);
        if (!typed && renderType >= 0) {
            o.u8(renderType);
        }
        if (skins) {
            o.u8(0, 1, 1);
        }
        o.smart(0, 1, 1);
        if (texture >= 0) {
            o.u16(texture + 1);
        }
        o.u16(COLOUR).smart(100, -100).smart(-100);
        int skin = skins ? 1 : 0;
        o.u16(3, 1).u8(0, renderType >= 0 ? 1 : 0, 0, 0, 0);
        if (marker == 0) {
            return o.u8(skin).u16(4, 2, 0, 3).toByteArray();
        }
        if (marker == 0xFE) {
            return o.u8(skin, 0).u16(4, 2, 0, 3, 3 * skin).u8(0xFF, 0xFE).toByteArray();
        }
        o.u8(texture >= 0 ? 1 : 0, skin);
        if (marker == 0xFF) {
            return o.u16(4, 2, 0, 3, 0).u8(0xFF, 0xFF).toByteArray();
        }
        return o.u8(0).u16(4, 2, 0, 3, 0, 3 * skin).u8(0xFF, 0xFD).toByteArray();
    }

    @BeforeAll
    static void startClient() throws Exception {
        OfflineCache.use();
        Client client = new Client();
        client.setSize(765, 503);
        await(() -> client.isReady() && Client.rasterProvider != null && Client.rasterProvider.width == 765);
    }

    /** Stores the file (if given) in the model index; the first ask requests it, the second decodes it. */
    private static Model load(int id, byte[] file) {
        if (file != null) {
            Client.GameClientState.indexes[1].store(file.length, file, id);
        }
        assertNull(Model.getModel(id));
        return Model.getModel(id);
    }

    private static Model lit(Model model) {
        model.light(64, 768, -50, -10, -50, true);
        return model;
    }

    /** Draws the model 1000 ahead of the fixed centre (256, 167) into a cleared raster. */
    private static void draw(Model model) {
        Arrays.fill(Client.rasterProvider.pixels, 0);
        model.draw(0, 0, 0, 0, 0, 1000);
    }

    private static int pixel(int x, int y) {
        return Client.rasterProvider.pixels[y * Client.rasterProvider.width + x];
    }

    @Test
    void eachFormatDecodesLightsAndDraws() {
        // The oldest format is the sample cache's model 1, repacked from its file at start-up and
        // textured with 59 (see below).
        int[] markers = { 0, 0xFE, 0xFF, 0xFD };
        for (int i = 0; i < markers.length; i++) {
            Model model = lit(i == 0 ? load(1, null) : load(10 + i, triangle(markers[i], -1, -1, false)));
            assertArrayEquals(new int[] { 0, 100, 0 }, model.vertexX);
            draw(model);
            // Screen corners (256,167), (307,167), (256,116); the light gives lightness 100 * 124 >> 7.
            assertEquals(i == 0 ? 0x623100 : Rasterizer.colorPalette[0x2A80 + 96], pixel(262, 160), "format " + markers[i]);
            assertEquals(0, pixel(300, 120));
        }
        assertNull(Model.getModel(99));
        assertFalse(Model.isCached(99));
    }

    @Test
    void transformsRecolourAndBackFaces() {
        Model model = load(20, triangle(0, -1, -1, false));
        // Twice as wide, moved 100 left: corners (205,167), (307,167), (205,116).
        model.scale(256, 128, 128);
        model.translate(-100, 0, 0);
        model.recolor(COLOUR, 0x1000 + 100);
        draw(lit(model));
        assertEquals(Rasterizer.colorPalette[0x1000 + 96], pixel(210, 160));
        assertEquals(0, pixel(300, 130));
        model.rotateQuarter();
        model.rotateQuarter();
        draw(lit(model));
        for (int pixel : Client.rasterProvider.pixels) {
            assertEquals(0, pixel);
        }
    }

    @Test
    void renderTypesShadeFlatOrHide() {
        Model flat = lit(load(30, triangle(0, 1, -1, false)));
        draw(flat);
        // A flat face divides by 1.5 times the light scale: 12800 / 319 + 64 = 104.
        assertEquals(Rasterizer.colorPalette[0x2A80 + 81], pixel(262, 160));
        draw(lit(load(31, triangle(0xFF, 2, -1, false))));
        assertEquals(0, pixel(262, 160));
    }

    @Test
    void texturedFaceMapsItsCornersAndDrawsItsTexturesColourAtItsBrightness() {
        Model model = lit(load(40, triangle(0xFF, -1, 59, false)));
        assertEquals(59, model.faceTextures[0]);
        assertArrayEquals(new float[] { 0, 0, 1, 0, 0, 1 }, model.getFloatVertices(), 1e-6f);
        // Texture 59's first pixel (0x3F2000 at brightness 0.5, 0x653300 at 0.8) times 124 / 127.
        Brightness.apply(0.5);
        draw(model);
        assertEquals(0x3D1F00, pixel(262, 160));
        Brightness.apply(0.8);
        draw(model);
        assertEquals(0x623100, pixel(262, 160));
    }

    @Test
    void keptNormalsLetACopyTakeTheShading() {
        Model model = load(50, triangle(0xFE, -1, -1, false));
        model.light(64, 768, -50, -10, -50, false);
        Model copy = new Model(true, true, model);
        draw(copy);
        assertEquals(Rasterizer.colorPalette[0x2A80 + 96], pixel(262, 160));
    }

    @Test
    void framesFromTheCacheMoveTheSkinnedVertices() {
        // Skeleton: pivot on label 1, rotate label 1, translate label 0. Frame 0 turns label 1 a
        // quarter about y and moves label 0 by z 7; frame 1 moves label 0 by z 20.
        byte[] frames = new Out().u8(3, 0, 1, 1, 2, 1, 1, 1, 1, 0).u16(2)
                .u8(3, 0).smart(0, 0, 0).u8(1).smart(0, 64, 0).u8(2).smart(0, 0, 7)
                .u8(1, 2).smart(0, 0, 20).toByteArray();
        Client.GameClientState.indexes[2].store(frames.length, frames, 3);
        Model model = lit(load(60, triangle(0, -1, -1, true)));
        model.applyLabelTransform(3 << 16);
        assertArrayEquals(new int[] { 0, 100, 0 }, model.vertexX);
        model.applyLabelTransform(3 << 16);
        assertArrayEquals(new int[] { 0, 50, 50 }, model.vertexX);
        assertArrayEquals(new int[] { 0, 0, -100 }, model.vertexY);
        assertArrayEquals(new int[] { 7, -50, 50 }, model.vertexZ);

        Model blend = lit(Model.getModel(60));
        blend.applyGroupTransform(new int[] { 2, 255 }, 3 << 16 | 1, 3 << 16);
        assertArrayEquals(new int[] { 0, 50, 50 }, blend.vertexX);
        assertArrayEquals(new int[] { 20, -50, 50 }, blend.vertexZ);
    }

    @Test
    void sceneDrawCutsFacesAtTheNearPlane() {
        Model model = load(70, triangle(0, -1, -1, false));
        // Lying flat: (0,0,0), (100,0,0), (0,0,100), seen from 20 above with two corners nearer
        // than 50. The cut corners land at (-256,371) and (460,371), the far one at (43,252).
        model.rotateY(1536);
        lit(model);
        Arrays.fill(Client.rasterProvider.pixels, 0);
        model.draw(0, 0, 65536, 0, 65536, -50, 20, 20, 0);
        assertEquals(Rasterizer.colorPalette[model.faceColorA[0]], pixel(200, 340));
        assertEquals(0, pixel(400, 300));
        assertEquals(0, pixel(200, 380));
    }

    @Test
    void hoverRecordsTheModelUnderTheMouseInTheViewport() {
        Model model = lit(load(80, triangle(0, -1, -1, false)));
        int[][] mice = { { 262, 160 }, { 100, 300 }, { 600, 160 } };
        for (int i = 0; i < mice.length; i++) {
            MouseInput.mouseX = mice[i][0];
            MouseInput.mouseY = mice[i][1];
            Model.drawQueue[0] = 0;
            Model.updateHover();
            model.draw(0, 0, 65536, 0, 65536, 0, 0, 1000, 77);
            assertEquals(i == 0 ? 77 : 0, Model.drawQueue[0], "mouse " + i);
        }
    }
}
