/*
 * A canvas that hands its update and paint calls to the component given at construction and draws
 * a loading bar with centred status text straight onto its own graphics. In fixed-size mode it
 * ignores the requested size and position. It uses the game size instead, centred horizontally at
 * the top of its container. The static flags are shared by every instance.
 */
package app.canvas;

import app.Client;
import app.ClientConfig;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.FocusListener;

public final class LoadingCanvas extends Canvas {
	private Component parent;
	private static boolean focusLost;
	static boolean needsClear;

	public LoadingCanvas(Component p) {
		parent = p;
	}

	@Override
	public final void update(Graphics g) {
		parent.update(g);
	}

	@Override
	public final void paint(Graphics g) {
		parent.paint(g);
	}

	@Override
	public final void removeFocusListener(FocusListener l) {
		super.removeFocusListener(l);
		// Records whether the canvas lacked focus when a listener was removed. requestFocus below
		// then skips focusing while that flag is set.
		focusLost = !hasFocus();
	}

	@Override
	public final void requestFocus() {
		if (!focusLost) {
			requestFocusInWindow();
		}
	}

	@Override
	public final void setSize(int width, int height) {
		if (Client.isFixedSizeMode()) {
			Dimension size = Client.GameClientState.getGameSize();
			super.setSize(size.width, size.height);
		} else {
			super.setSize(width, height);
		}
	}

	@Override
	public final void setLocation(int x, int y) {
		if (Client.isFixedSizeMode()) {
			// The requested x and y are ignored here. The canvas is centred using the container
			// width minus the game width, and pinned to y 0.
			super.setLocation((getParent().getWidth() - Client.GameClientState.getGameSize().width) / 2, 0);
		} else {
			super.setLocation(x, y);
		}
	}

	public final void drawProgress(int progress, String text) {
		Graphics g = getGraphics();
		Font font = new Font("Helvetica", Font.BOLD, 13);
		FontMetrics metrics = getFontMetrics(font);
		// A one-shot flag: the whole canvas is blacked out once, then the flag is cleared, so
		// later calls only redraw the bar and text.
		if (needsClear) {
			g.setColor(Color.black);
			g.fillRect(0, 0, getWidth(), getHeight());
			needsClear = false;
		}
		int yOffset = (text.equals("Checking versions") ? -30 : 0);
		int y = getHeight() / 2 - 18;
		// Progress maps to 3 pixels per unit inside a 300-pixel track. For example, progress 50
		// fills 150 pixels and blacks out the other 150. Progress of 0 or less draws no bar at
		// all.
		if (progress > 0) {
			g.setColor(ClientConfig.orangeTheme ? new Color(255, 118, 0) : new Color(37, 81, 164));
			g.drawRect(getWidth() / 2 - 152, y, 304, 34);
			g.fillRect(getWidth() / 2 - 150, y + 2, progress * 3, 30);
			g.setColor(Color.black);
			g.fillRect(getWidth() / 2 - 150 + progress * 3, y + 2, 300 - progress * 3, 30);
		}
		g.setFont(font);
		g.setColor(Color.white);
		g.drawString(text, (getWidth() - metrics.stringWidth(text)) / 2, y + 22 + yOffset);
		g.dispose();
	}
}
