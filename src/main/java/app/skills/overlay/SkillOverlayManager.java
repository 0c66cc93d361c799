/*
 * Holds 22 overlays, one per skill index, each paired with sprite 361 plus its index. init must
 * run before update. Each frame, update counts the visible overlays to centre the row, then draws
 * them 62 pixels apart, fading expired ones, and shows the info box for one under the mouse.
 */
package app.skills.overlay;

import app.Client;

public final class SkillOverlayManager {
	public static final SkillOverlay[] overlays = new SkillOverlay[22];
	public static boolean active = false;

	public static void init() {
		for (int i = 0; i < 22; i++) {
			overlays[i] = new SkillOverlay(i, Client.sprites[361 + i]);
		}
	}

	public static void update() {
		int drawn = 0;
		for (SkillOverlay overlay : overlays) {
			if (isShown(overlay)) {
				drawn++;
			}
		}
		boolean inDuel = Client.openWidget == 23300;
		boolean smallInterface = Client.GameClientState.isSmallInterface();
		// correct position
		int x = !Client.GameClientState.isResizable() ? (int) ((double) Client.canvasWidth / 3.1) - (drawn * 30) + 4 : Client.canvasWidth / 2 - (drawn * 30);
		if (inDuel) {
			x -= drawn * 10;
		} else if (smallInterface && x < 130) {
			x = 130;
		}
		if (x < 5) {
			x = 5;
		}
		// draw
		SkillOverlay hovered = null;
		for (SkillOverlay overlay : overlays) {
			if (!isShown(overlay)) {
				continue;
			}
			if (overlay.getCooldown().isExpired()) {
				overlay.fade();
			}
			overlay.draw(x, 12);
			if (Client.isMouseOver(x, 12, Client.sprites[359])) {
				hovered = overlay;
			}
			x += 62;
			int max = (!Client.GameClientState.isResizable() ? 300 : Client.canvasWidth - 203);
			// Drawing stops once the row passes its limit. The limit is 160 pixels wider unless
			// widget 23300 is open.
			if (x > (inDuel ? max : max + 160)) {
				break;
			}
		}
		// draw info for the hovered overlay
		active = (hovered != null);
		if (active) hovered.drawInfo();
	}

	private static boolean isShown(SkillOverlay o) {
		// An overlay is hidden only after its cooldown has expired and its alpha has faded to 0 or
		// below.
		return !(o.getCooldown().isExpired() && o.getAlpha() <= 0);
	}
}
