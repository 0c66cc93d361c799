/*
 * Renders frames with a DrawingClient and reads back pixels to check the hovered orb's info box
 * and the orb's fade once its cooldown ends. Both tests drive the same shared client and the
 * skill-3 state it carries.
 */
package app.skills.overlay;

import static app.DrawingClient.pixel;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.Client;
import app.DrawingClient;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Both tests show skill 3's orb alone: in the fixed layout it spans x 220 to 276, y 12 to 68.
 * Hovered with the pointer at 240, 30, its info box's progress bar starts at 243, 115 and is
 * 118 px at 100 %.
 */
class SkillOverlayTest {

    static DrawingClient client;

    @BeforeAll
    static void start() throws Exception {
        client = new DrawingClient();
        // 765 is the fixed-layout canvas width that the coordinates in the class comment assume.
        Client.canvasWidth = 765;
        client.skillOrbs = true;
    }

    /**
     * Sets skill 3, hovers the orb and checks that the bar ends exactly at its width: at 50 % that
     * is 59 px, so x 243 to 301 is in the progress colour and x 302 is not.
     */
    static void assertBar(int level, int experience, int percent) {
        client.skillLevels[3] = level;
        client.setExperience(3, experience);
        client.frame(240, 30, false);
        int width = percent * 118 / 100;
        assertEquals(Client.getProgressColor(percent), pixel(243 + width - 1, 116));
        assertNotEquals(Client.getProgressColor(percent), pixel(243 + width, 116));
    }

    @Test
    void hoveredOrbShowsItsProgressThroughTheLevelAndFrom99TowardTheCap() {
        // 102 experience is half of level 10's span; at level 98, 14 million fills the bar, and at
        // level 99, 250 million is a quarter of the way to the cap.
        assertBar(10, Client.getExpForLevel(10) + 102, 50);
        assertBar(98, 14_000_000, 100);
        assertBar(99, 250_000_000, 25);
        assertTrue(SkillOverlayManager.active);
        // A pixel inside the info box, drawn only while the orb is hovered.
        assertEquals(0x383023, pixel(241, 36));
        // Moving the pointer off the orb hides the box and clears its area.
        client.frame(400, 200, false);
        assertFalse(SkillOverlayManager.active);
        assertEquals(0, pixel(401, 206));
    }

    @Test
    void orbStaysWhileItsCooldownRunsThenFadesOut() {
        client.setExperience(3, 1000);
        client.frame(0, 0, false);
        // A point on the orb's backdrop, which the experience gain made visible.
        int backdrop = pixel(248, 20);
        assertNotEquals(0, backdrop);
        SkillOverlay orb = SkillOverlayManager.overlays[3];
        for (int frame = 0; frame < 30; frame++) {
            client.frame(0, 0, false);
        }
        assertEquals(backdrop, pixel(248, 20));
        // Ending the cooldown starts the fade: the orb is still drawn after 24 frames and gone
        // after 27.
        orb.getCooldown().setDuration(0);
        for (int frame = 0; frame < 24; frame++) {
            client.frame(0, 0, false);
        }
        assertNotEquals(0, pixel(248, 20));
        for (int frame = 0; frame < 3; frame++) {
            client.frame(0, 0, false);
        }
        assertEquals(0, pixel(248, 20));
    }
}
