/*
 * Runs a smelting dialog made of a row of five quantity buttons and eight item slots, with hover
 * tracking, clicks and drawing all driven by static state. updateHover hit-tests the mouse and
 * records which button or slot lies under it. getHoverLabel and handleClick only read those
 * recorded indices, so they reflect the last updateHover call. handleClick either stores a
 * quantity, opens a number prompt for X, or calls smeltItem, which turns the stored quantity into
 * a count and sends a smelt request. drawQuantityDialog repeats the same geometry to paint
 * highlights, the custom X value and a tooltip for the hovered item.
 */
package app.bank.smelting;

import app.Client;
import app.engine.cache.ItemDefinition;
import app.cache.definitions.WidgetDefinition;
import app.engine.ui.Font;
import app.engine.ui.ImageSprite;
import client.graphics.ShapeUtils;
import app.input.MouseInput;

public final class SmeltDialog {
	
	private static final String[] QUANTITY_LABELS = { "1", "5", "10", "X", "All" };
	/**
	 * Text x positions, one for each entry of QUANTITY_LABELS.
	 */
	private static final int[] QUANTITY_X_OFFSETS = { 327, 366, 406, 447, 486 };
	
	/**
	 * Holds either one of the labels or a custom number shown on the X button; smeltItem parses
	 * anything other than "All".
	 */
	public static String selectedQuantity = "All";
	
	/**
	 * Set when the X button opens the prompt; nothing in this class clears it.
	 */
	public static boolean xQuantityActive = false;

	private static int[] SMELT_ITEM_IDS = new int[] {
		2349,
		2351,
		2355,
		2353,
		2357,
		2359,
		2361,
		2363
	};
	
	/**
	 * -1 means nothing is hovered; after updateHover at most one of the two indices is set.
	 */
	private static int hoveredQuantityIndex = -1;
	private static int hoveredSmeltIndex = -1;
	
	/**
	 * A quantity hover wins over an item hover; returns "" when updateHover found neither.
	 */
	public static String getHoverLabel() {
		if (hoveredQuantityIndex >= 0 && hoveredQuantityIndex < QUANTITY_LABELS.length) {
			return "Select " + QUANTITY_LABELS[hoveredQuantityIndex];
		} else if (hoveredSmeltIndex >= 0 && hoveredSmeltIndex < SMELT_ITEM_IDS.length) {
			return "Smelt";
		}
		return "";
	}
	
	public static boolean updateHover() {
		// The dialog top is 165 px above the canvas bottom in resizable mode and a fixed 338
		// otherwise; mouseY is made relative to it.
		int y = (Client.GameClientState.isResizable() ? Client.canvasHeight-165 : 338);
		int mouseX = MouseInput.mouseX;
		int mouseY = MouseInput.mouseY - y;
		hoveredQuantityIndex = -1;
		hoveredSmeltIndex = -1;
		int buttonX = 310;
		for (int i = 0; i < QUANTITY_LABELS.length; i++) {
			// Buttons are 35 px wide on a 40 px pitch from x 310 with inclusive bounds, so x 352
			// hits the second button ("5") and x 347 hits none.
			boolean hover = mouseX >= buttonX && mouseX <= buttonX + 35 && mouseY >= 15 && mouseY <= 45;
			if (hover) {
				hoveredQuantityIndex = i;
				// Returns on the first hit, so a quantity button is matched before any item slot.
				return true;
			}
			buttonX += 40;
		}
		int imgY = 51;
		int imgX = 14;
		for (int i = 0; i < SMELT_ITEM_IDS.length; i++) {
			// Slots are 58 px wide on a 62 px pitch from x 14 and span y 51 to 123, so x 80 falls
			// in the second slot.
			boolean hover = mouseX >= imgX && mouseX <= imgX + 58 && mouseY >= imgY && mouseY <= imgY + 72;
			if (hover) {
				hoveredSmeltIndex = i;
				return true;
			}
			imgX += 62;
		}
		return false;
	}
	
	public static void handleClick() {
		if (hoveredQuantityIndex >= 0 && hoveredQuantityIndex < QUANTITY_LABELS.length) {
			// Index 3 is the X button: instead of storing a label, it opens the number prompt with
			// the dialog's header and an empty input.
			if (hoveredQuantityIndex == 3) {
				xQuantityActive = true;
				Client.GameClientState.inputEnabled = false;
				Client.GameClientState.dialogState = 1;
				Client.GameClientState.promptHeader = WidgetDefinition.definitions[31104].header;
				Client.GameClientState.promptInput = "";
				Client.smeltPromptOpen = true;
			} else {
				selectedQuantity = QUANTITY_LABELS[hoveredQuantityIndex];
			}
		} else if (hoveredSmeltIndex >= 0 && hoveredSmeltIndex < SMELT_ITEM_IDS.length) {
			smeltItem(hoveredSmeltIndex);
		}
	}
	
	/**
	 * Hover highlights match updateHover only when y equals the dialog top that updateHover
	 * computes.
	 */
	public static void drawQuantityDialog(int x, int y) {
		int mouseX = MouseInput.mouseX;
		int mouseY = MouseInput.mouseY - y;
		
		Font font = Client.GameClientState.largeFont;
		String header = WidgetDefinition.definitions[31104].header;
		font.draw(header, 155, y + 30, 0x403020, false);
		Font font2 = Client.GameClientState.titleFont;
		String description = "Choose a quantity, then click an item to begin.";
		font2.draw(description, 143, y + 45, 0x605048, false);
		int buttonX = 310;
		for (int i = 0; i < QUANTITY_LABELS.length; i++) {
			boolean hover = mouseX >= buttonX && mouseX <= buttonX + 35 && mouseY >= 15 && mouseY <= 45;
			boolean selected = selectedQuantity.equals(QUANTITY_LABELS[i]);
			String label = QUANTITY_LABELS[i];
			// When selectedQuantity is a custom number such as "14", no label matches, so the X
			// button reads "X: 14" and is highlighted; otherwise it reads "X" and is not marked
			// selected.
			if (i == 3) {
				label = "X: " + selectedQuantity;
				selected = true;
				for (String str : QUANTITY_LABELS) {
					if (selectedQuantity.equals(str)) {
						selected = false;
						label = "X";
						break;
					}
				}
			}
			// Sprite 730 marks a hovered or selected button, and 729 marks the rest.
			int index = !hover && !selected ? 729 : 730;
			int textColor = selected ? 0xffffff : 0x403020;
			Client.sprites[index].draw(buttonX, y + 15);
			if (i == 3 && selected) {
				Font titleFont = Client.GameClientState.titleFont;
				int textX = QUANTITY_X_OFFSETS[i];
				int textY = y + 35;
				titleFont.draw(label, textX, textY, textColor, false);
			} else {
				Font smallFont = Client.GameClientState.smallFont;
				int textX = QUANTITY_X_OFFSETS[i];
				int textY = y + 35;
				smallFont.draw(label, textX, textY, textColor, false);
			}
			buttonX += 40;
		}
		int imgY = 51;
		int imgX = 14;
		for (int i = 0; i < SMELT_ITEM_IDS.length; i++) {
			boolean hover = mouseX >= imgX && mouseX <= imgX + 58 && mouseY >= imgY && mouseY <= imgY + 72;
			int index = hover ? 752 : 751;
			Client.sprites[index].draw(imgX, y + imgY);
			Client.GameClientState.numberFont.drawPlain("" + (i + 1), imgX + 29, y + 124 + 10, 0x403020);
			int itemId = SMELT_ITEM_IDS[i];
			
			ItemDefinition def = ItemDefinition.forId(itemId);
			int sprZoom = 0;
			if (def != null) {
				// A definition zoom of 600 gives an icon zoom of 240; a missing definition leaves
				// 0.
				sprZoom = def.zoom / 3 + 40;
				String itemName = "(" + (i + 1) + ") " + def.name;
				if (hover) {
					Font font3 = Client.GameClientState.smallFont;
					int strW = font3.stringWidth(itemName);
					int strX = imgX + 29;
					int strY = y + imgY + 81;
					// keep the tooltip inside the dialog's horizontal bounds
					if (strX - strW / 2 - 2 <= 0) {
						// This puts the box's left edge at x 1.
						strX = strW / 2 + 3;
					} else if (strX - strW / 2 - 2 + strW + 5 > 518) {
						// This puts the box's right edge exactly at 518: a 100 px name then spans
						// 413 to 518.
						strX = strW / 2 - strW + 515;
					}
					ShapeUtils.fillRect(strX - strW / 2 - 2, strY - 1, strW + 5, 19, 0);
					ShapeUtils.fillTag(17, strY, strX - strW / 2 - 1, 0xffffa0, strW + 3);
					font3.draw(itemName, strX, strY + 14, 0x605048, false);
				}
			}
			// Drawn whether or not the definition was found, centred on the slot at imgX + 29 and
			// y + 84.
			ImageSprite spr = ItemDefinition.getIcon(itemId, 1, sprZoom, 0);
			if (spr != null) {
				spr.draw(imgX + 29 - spr.width / 2, y + 36 - spr.height / 2 + 48);
			}
			imgX += 62;
		}
	}
	
	public static void smeltItem(int index) {
		// Indexes past the list are ignored.
		if (index >= SMELT_ITEM_IDS.length) {
			return;
		}
		int itemId = SMELT_ITEM_IDS[index];
		int quantity = 1;
		try {
			if (selectedQuantity.equals("All")) {
				// "All" maps to a count of 28.
				quantity = 28;
			} else {
				quantity = Integer.parseInt(selectedQuantity);
			}
		} catch (NumberFormatException e) {
			// A non-numeric quantity leaves the count at 1 after the trace is printed.
			e.printStackTrace();
		}
		Client.GameClientState.smeltRequester.request(itemId, quantity);
		// Closes the dialog state once the request is sent.
		Client.GameClientState.dialogState = 0;
	}
	
	public static void showSmeltPrompt() {
		// Uses widget 31104, the same widget whose header the X button and the dialog title show.
		WidgetDefinition.openPrompt(31104, "How many would you like to smelt?", WidgetDefinition.promptStyle, 2, 0x403020, true, false);
	}
}
