/*
 * Unit checks for small client helpers: CountdownTimer expiry and remaining seconds, Stopwatch
 * elapsed time, SampleThread's sampling loop stopped through its running flag, and ImageUtils
 * dimming, scaling and missing-resource loading.
 */
package app.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import org.junit.jupiter.api.Test;

class ClientUtilTest {

    @Test
    void countdownExpiresAfterItsDuration() throws Exception {
        CountdownTimer timer = new CountdownTimer(1);
        assertFalse(timer.isExpired());
        assertEquals(1, timer.remainingSeconds());
        // A zero duration expires the timer at once, and a timer built with no argument starts out
        // expired.
        timer.setDuration(0);
        assertTrue(timer.isExpired());
        assertTrue(new CountdownTimer().isExpired());
        Stopwatch watch = new Stopwatch().reset();
        Thread.sleep(20);
        assertTrue(watch.elapsed() >= 20 && watch.elapsed() < 5000);
    }

    @Test
    void samplerRecordsTheMousePositionUntilStopped() throws Exception {
        SampleThread sampler = new SampleThread(null);
        app.input.MouseInput.mouseX = 12;
        Thread thread = new Thread(sampler);
        thread.start();
        Thread.sleep(200);
        sampler.running = false;
        thread.join();
        // Reads sampleCount while holding sampler.lock, after join has waited for the loop to end
        // once running was cleared.
        synchronized (sampler.lock) {
            assertTrue(sampler.sampleCount >= 2, "samples " + sampler.sampleCount);
        }
    }

    @Test
    void imagesAreDimmedScaledAndLoaded() {
        BufferedImage image = new BufferedImage(2, 2, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, 0xFFB43C14);
        BufferedImage dimmed = ImageUtils.dimImage(image, 50);
        // With 50, each colour channel drops by 50 and stops at zero: 180, 60, 20 (0xB4, 0x3C,
        // 0x14) become 130, 10, 0, which is 0x82, 0x0A, 0x00, and alpha stays 0xFF.
        assertEquals(0xFF820A00, dimmed.getRGB(0, 0));
        BufferedImage scaled = ImageUtils.scaleImage(image, 8, 4);
        assertEquals(8, scaled.getWidth());
        assertEquals(4, scaled.getHeight());
        // A path with no resource behind it yields null instead of an exception.
        assertNull(ImageUtils.loadImage("no/such/image.png"));
    }
}
