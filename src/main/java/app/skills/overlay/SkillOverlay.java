/*
 * Draws one skill's circular progress ring with its icon and, on hover, an info box built from the
 * shared client skill arrays at skillIndex. reset makes the overlay fully opaque and starts a
 * 12-unit countdown. After the countdown expires, the caller invokes fade each frame, and alpha
 * drops by 10 until it reaches 0. The ring eases toward the current percentage by 2 degrees per
 * frame rather than jumping.
 */
package app.skills.overlay;

import app.Client;
import app.engine.ui.ImageSprite;
import client.graphics.ShapeUtils;
import app.client.CountdownTimer;
import app.client.Skills;
import app.input.MouseInput;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.text.NumberFormat;

import net.runelite.client.callback.CallbackHooks;

public final class SkillOverlay {
	private int alpha; // Set to 255 when shown; fades once the cooldown has expired and the overlay is hidden at 0
	private int targetAngle = 0;
	private int animSteps = 0;
	private int angle = 0;
	private long lastUpdate = 0;
	private final int skillIndex;
	private final ImageSprite renderer;
	private CountdownTimer cooldown = new CountdownTimer();

	public SkillOverlay(int skillIndex, ImageSprite renderer) {
		this.skillIndex = skillIndex;
		this.renderer = renderer;
	}

	public final void reset() {
		alpha = 255;
		cooldown.setDuration(12);
	}

	public final void draw(int x, int y) {
		// fade can push alpha below zero, and java.awt.Color rejects a negative alpha, so it is
		// clamped before any colour is built.
		if (alpha < 0) {
			alpha = 0;
		}
		int innerRadius = 24;
		int outerRadius = 12;
		ShapeUtils.fillCircle(x + 28, 40, innerRadius, 0x504A41, (alpha < 180 ? alpha : 180));
		// Percent becomes degrees, for example 50 percent gives 180.
		targetAngle = (int) ((getPercent() / 100.0) * 360.0);
		// An animation is only armed when the previous draw was under 600 ms ago and none is
		// pending. After a longer gap, animSteps stays 0 and the else branch snaps the ring
		// straight to the target.
		if (System.currentTimeMillis() - lastUpdate < 600 && animSteps <= 0) {
			animSteps = targetAngle - angle;
		}
		// When the target falls below the current angle, the ring keeps advancing past the full
		// circle. The check at the next if then snaps it to the new target.
		boolean backtonull = (targetAngle < angle);
		// advance the ring 2 degrees per frame until it reaches the target angle
		if (animSteps < 360 && (animSteps > 0 && angle <= targetAngle - 2 || backtonull)) {
			angle += 2;
			animSteps--;
		} else {
			animSteps = 0;
			angle = targetAngle;
		}
		if (angle > 360) {
			angle = targetAngle;
		}
		Shape bord = createRing(x, outerRadius, 360);
		Shape f = createRing(x, outerRadius, angle);
		// The timestamp is taken on every draw, so the 600 ms test measures the gap between
		// consecutive draws.
		lastUpdate = System.currentTimeMillis();
		fillShape(bord, new Color(22, 21, 16, alpha));
		// The progress arc turns orange at level 99 and above.
		fillShape(f, this.getLevel() >= 99 ? new Color(255, 165, 0, alpha) : new Color(232, 232, 232, alpha));
		renderer.drawTransparent(x + 29 - renderer.width / 2, 28 + outerRadius - renderer.height / 2, alpha);
	}
	
	/**
	 * The inner circle is subtracted from an arc of the given angle, leaving a band of that
	 * angular length.
	 */
	private static Shape createRing(int x, int outerRadius, int angle) {
		Shape outer = ShapeUtils.createArc(x + 2, 1 + outerRadius, 55, angle);
		Shape inner = ShapeUtils.createCircle(x + 7, 6 + outerRadius, 45);
		return ShapeUtils.subtract(outer, inner);
	}

	private static void fillShape(Shape shape, Color color) {
		Graphics2D g = CallbackHooks.getGraphics();
		g.setColor(color);
		g.fill(shape);
	}

	public final void drawInfo() {
		int skillPercent = this.getPercent();
		NumberFormat f = NumberFormat.getInstance();
		int x = MouseInput.mouseX;
		int y = MouseInput.mouseY;
		int infoboxW = 122;
		int infoboxH = 98;
		int bgColor = 0x504A41;
		int bgAlpha = 180;
		int borderColor = 0x383023;
		ShapeUtils.fillTransparentRect(x + 1, 6 + y, infoboxW, infoboxH, bgColor, bgAlpha);
		ShapeUtils.drawRect(x + 1, 6 + y, infoboxW, infoboxH, borderColor);
		String skillName = Skills.SKILL_NAMES[skillIndex];
		Client.GameClientState.font.drawCentered(skillName, x + infoboxW / 2, 6 + y + 14, 0xFFFFFF, 1);
		
		String[] nameLabels = new String[]{"Level:", "Exp:", "Exp left:", "Actions left:"};
		// Actions left rounds up. For example, 250 exp left at 100 per action gives 3, and 200
		// gives 2. It shows 0 when no per-action value is set, which avoids dividing by zero.
		String[] valueLabels = new String[] {
				Integer.toString(Client.GameClientState.skillLevels[skillIndex]),
				f.format(Client.GameClientState.skillExperience[skillIndex]),
				f.format(getExpLeft()),
				f.format(Client.GameClientState.expPerAction[skillIndex] > 0 ? (getExpLeft() + Client.GameClientState.expPerAction[skillIndex] - 1) / Client.GameClientState.expPerAction[skillIndex] : 0)
		};
		int infoTextHeight = y + 35;
		for (int i = 0, ofs = 0; i < 4; i++, ofs += 15) {
			Client.GameClientState.font.drawLeft(nameLabels[i], x + 5, infoTextHeight + ofs, 0xFFFFFF, 1);
			Client.GameClientState.font.drawRight(valueLabels[i], x + infoboxW - 5, infoTextHeight + ofs, 0x00FF00, 1);
		}
		int barX = x + 3;
		int barY = y + 85;
		int barW = infoboxW - 4;
		int barH = 14;
		ShapeUtils.fillTransparentRect(barX, barY, barW, barH, 0x2C2720, 180);
		// The fill width scales with percent. With barW of 118, 50 percent gives 59 pixels.
		ShapeUtils.fillRect(barX, barY, (int) ((double) skillPercent / 100.0 * barW), barH, Client.getProgressColor(skillPercent));
		Client.GameClientState.font.drawCentered(skillPercent + "% ", x + 59 + 10, y + 97, 0xFFFFFF, 1);
	}

	private int getLevel() {
		return Client.GameClientState.skillLevels[skillIndex];
	}

	private int getNextLevelExp() {
		return Client.getExpForLevel(getLevel() + 1);
	}

	private int getExpGained() {
		return Client.GameClientState.skillExperience[skillIndex] - Client.getExpForLevel(getLevel());
	}

	/**
	 * Below 99, this reduces to next-level exp minus current exp, because gained equals current
	 * exp minus this level's exp. From 99 on, it is the distance to 1,000,000,000.
	 */
	private int getExpLeft() {
		if (getLevel() < 99) {
			return getNextLevelExp() - (Client.getExpForLevel(getLevel()) + getExpGained());
		} else {
			return 1000000000 - Client.GameClientState.skillExperience[skillIndex];
		}
	}

	/**
	 * Percent through the current level, for example level exp 100, next level 200, current exp
	 * 150 gives 50 gained out of 100, which is 50. From 99 on, it is the share of 1,000,000,000.
	 * Results are capped at 100.
	 */
	private int getPercent() {
		int result = 0;
		try {
			if (getLevel() < 99) {
				result = (int) (((double) getExpGained() / (double) (getNextLevelExp() - Client.getExpForLevel(getLevel()))) * 100.0);
			} else {
				result = (int) (((double) Client.GameClientState.skillExperience[skillIndex] / 1000000000.0) * 100.0);
			}
			if (result > 100) {
				result = 100;
			}
		} catch (ArithmeticException e) {
			e.printStackTrace();
		}
		return result;
	}

	public final CountdownTimer getCooldown() {
		return cooldown;
	}

	public final int getAlpha() {
		return alpha;
	}

	public final void fade() {
		alpha -= 10;
	}

}
