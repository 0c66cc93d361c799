package app;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import app.render.texture.Texture;
import app.render.texture.TextureManager;

import client.render.Brightness;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The textures as the client's start-up step loads them from the sample cache, and as its tick
 * scrolls them.
 */
class ClientTexturesTest {

    static IdleClient client;
    static TextureManager textures;

    @BeforeAll
    static void startUp() throws Exception {
        OfflineCache.use();
        client = new IdleClient();
        client.loadTextures();
        textures = Client.textures;
    }

    /**
     * The sample frame 0 drawn with the given colours for its palette entries.
     */
    static int[] frame(int... palette) {
        int[] pixels = new int[4096];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = palette[(i % 64 / 8 + i / 256) % 3];
        }
        return pixels;
    }

    @Test
    void aTextureIsItsFrameTintedAtTheBrightnessAndDecodesAgainWhenTheBrightnessChanges() {
        int[] pixels = textures.getPixels(59);
        // grey 0x808080 tinted 0x7F4000, magenta transparent, 0x204060 as it is; all times 0.8
        assertArrayEquals(frame(0x653300, 0, 0x19334C), pixels);
        assertSame(pixels, textures.getPixels(59));
        Brightness.apply(0.5);
        assertArrayEquals(frame(0x3F2000, 0, 0x102030), textures.getPixels(59));
    }

    @Test
    void eachTickScrollsTheTexturesUsedSinceTheLastTickByTheirSpeed() {
        int[] down = textures.getPixels(1).clone();
        int[] left = textures.getPixels(2).clone();
        client.tick();
        client.tick();
        int[] twoRowsDown = new int[4096];
        int[] threeColumnsLeft = new int[4096];
        for (int i = 0; i < 4096; i++) {
            twoRowsDown[i] = down[i - 128 & 4095];
            threeColumnsLeft[i] = left[i & ~63 | i + 3 & 63];
        }
        assertArrayEquals(twoRowsDown, textures.getTextures()[1].pixels);
        assertArrayEquals(threeColumnsLeft, textures.getTextures()[2].pixels);
    }

    @Test
    void aMissingFrameOrAFrameOfNoTextureSizeDecodesNothing() {
        // 117 is 59 drawn from frame 117, which the archive lacks
        assertNull(textures.getPixels(117));
        assertNull(textures.getTextures()[117].pixels);
        assertThrows(RuntimeException.class, () -> textures.getPixels(3));
        assertNull(textures.getTextures()[3].pixels);
    }

    @Test
    void onceTheBudgetIsSpentEachDecodeDropsTheLeastRecentlyUsedTexture() {
        // a fresh budget of 128
        textures.setBrightness(0.8);
        Texture[] all = textures.getTextures();
        textures.getPixels(1);
        textures.getPixels(59);
        textures.getPixels(1);
        // 128 slots hold fewer than 128 frames to decode: texture 2 is made to decode again
        for (int i = 0; i < 126; i++) {
            all[2].pixels = null;
            textures.getPixels(2);
        }
        assertNotNull(all[59].pixels);
        all[2].pixels = null;
        textures.getPixels(2);
        assertNull(all[59].pixels);
        assertNotNull(all[1].pixels);
        all[2].pixels = null;
        textures.getPixels(2);
        assertNull(all[1].pixels);
    }
}
