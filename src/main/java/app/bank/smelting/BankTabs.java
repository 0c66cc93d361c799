/*
 * Lays out the bank's ten tab buttons and the item container from the contents of the tab
 * containers, and holds the shared tab state (label style, selected tab and search text) that the
 * layout reads. layoutTabs shows each tab button whose container holds an item, plus tab 0. It
 * writes 0 into varps 1000 to 1009 for shown tabs and 1 for empty ones, and turns the first empty
 * tab into a "Create Tab" button. It then positions and sizes the container either for one
 * selected tab or for all tabs stacked, using row counts from countFilledRows. setSearchText
 * refreshes the tab containers when the filter text changes.
 */
package app.bank.smelting;

import app.Client;
import app.engine.cache.ItemDefinition;
import app.cache.definitions.WidgetDefinition;
import app.engine.ui.ImageSprite;

public final class BankTabs {
	
	// Interface IDs of the ten bank tab containers
	public static final int[] tabItemIds = { 50300, 50301, 50302, 50303, 50304, 50305, 50306, 50307, 50308, 50309 };
	
	// Style of each tab icon
	public static enum TabLabelStyle {
		FIRST_ITEM_IN_TAB,
		DIGIT,
		ROMAN_NUMERAL;
	}
	
	/**
	 * Chooses which icon layoutTabs draws on tabs 1 to 9; tab 0 gets no icon.
	 */
	public static TabLabelStyle labelStyle = TabLabelStyle.FIRST_ITEM_IN_TAB;
	
	/**
	 * Index of the open tab: 0 makes layoutTabs stack every tab in the container, and any other
	 * value shows only that tab's container.
	 */
	public static int selectedTab = 0;
	
	/**
	 * Updated through setSearchText, which compares new text case-insensitively against this
	 * value.
	 */
	public static String searchText = "";
	
	/**
	 * Rewrites tab button sprites, visibility, menus and the container's child layout in place,
	 * and draws tab icons directly at offsets from x and y.
	 */
	public static void layoutTabs(int x, int y) {
		int startX = x;
		// Visible tabs are placed from 20 px in and 40 px apart, so the fourth visible tab starts
		// at x + 140; empty tabs take no space.
		x += 20;
		int createTabIndex = 1;
		// Only the first empty tab is remembered; it becomes the single Create Tab slot after the
		// loop.
		boolean newTab = false;
		for (int i = 0; i < 10; i++) {
			int itemId = -1;
			int amount = 0;
			WidgetDefinition tab = WidgetDefinition.definitions[50300 + i];
			for (int j = 0; j < tab.itemIds.length; j++) {
				if (tab.itemIds[j] > 0) {
					itemId = tab.itemIds[j] - 1;
					amount = tab.amounts[j];
					break;
				}
			}
			// Each tab button sits four widget ids after the previous one, so tab 3 uses 50082.
			WidgetDefinition button = WidgetDefinition.definitions[50070 + (i * 4)];
			// itemIds holds item id + 1, so itemId and amount are those of the first occupied
			// slot: a tab other than 0 shows when that id is above 0,
			// whatever the amount. Tab 0 always shows.
			if (itemId > 0 || i == 0) { // normal tab
				button.sprite = (selectedTab == i ? Client.sprites[205] : Client.sprites[206]);
				Client.GameClientState.varps[1000 + i] = 0;
				button.hidden = false;
				button.menuOptions = new String[5];
				button.menuOptions[0] = "Select";
				// Tab 0 gets no Collapse option; the array keeps five entries, so later slots stay
				// null.
				button.menuOptions[1] = (i == 0 ? null : "Collapse");
				if (i > 0) {
					ImageSprite icon = null;
					if (i == 10) {
						icon = Client.sprites[126];
					} else {
						switch (labelStyle) {
							case FIRST_ITEM_IN_TAB:
								// Uses the icon of the tab's first item with that slot's stack
								// amount.
								icon = ItemDefinition.getIcon(itemId, amount, 0); break;
							case DIGIT:
								icon = Client.sprites[219+i]; break;
							case ROMAN_NUMERAL:
								icon = Client.sprites[210+i]; break;
						}
					}
					if (icon != null) {
						icon.draw(x + 3, y + 41);
					}
				}
				x += 40;
			} else { // empty tab
				Client.GameClientState.varps[1000 + i] = 1;
				button.sprite = Client.sprites[206];
				button.hidden = true;
				if (!newTab) {
					newTab = true;
					createTabIndex = i;
				}
			}
		}
		// Unless varp 1010 is 1, the collapse button's sprite follows whether tab 10 is selected,
		// and an icon is drawn 438 px from the strip start whatever number of tabs are shown.
		if (Client.GameClientState.varps[1010] != 1) {
			WidgetDefinition collapseButton = WidgetDefinition.definitions[50110];
			collapseButton.sprite = (10 == selectedTab ? Client.sprites[123] : Client.sprites[124]);
			Client.sprites[126].draw(startX + 438, y + 39);
		}
		if (newTab) {
			// The Create Tab slot is marked shown in its varp and drawn at x, which now sits just
			// after the last visible tab.
			Client.GameClientState.varps[1000 + createTabIndex] = 0;
			WidgetDefinition tab = WidgetDefinition.definitions[50070 + (createTabIndex * 4)];
			tab.menuOptions = new String[5];
			tab.menuOptions[0] = "Create Tab";
			WidgetDefinition.definitions[50070 + (createTabIndex * 4)].hidden = false;
			Client.sprites[210].draw(x, y + 40);
		}
		WidgetDefinition itemContainer = WidgetDefinition.definitions[5385];
		// Every child is reset before the needed tabs are shown again. childY is indexed by
		// tab number below, so the container needs at least ten children.
		for (int i = 0; i < itemContainer.childIds.length; i++) {
			itemContainer.childX[i] = 40;
			itemContainer.childY[i] = 0;
			WidgetDefinition.definitions[itemContainer.childIds[i]].hidden = true;
		}
		// Base height for the all-tabs view, to which 52 px per filled row is added below.
		itemContainer.contentHeight = 500;
		if (selectedTab != 0) {
			WidgetDefinition tab = WidgetDefinition.definitions[50300 + selectedTab];
			tab.hidden = false;
			// A tab with 3 rows gives 156 and is raised to the 207 minimum; 5 rows give 240.
			int scroll = 30 + 42 * countFilledRows(tab);
			if (scroll < 207) {
				scroll = 207;
			}
			itemContainer.contentHeight = scroll;
		} else {
			int totalFilledRows = 0;
			int yOffset = 0;
			for (int i = 0; i < 10; i++) {
				WidgetDefinition tab = WidgetDefinition.definitions[50300 + i];
				tab.hidden = false;
				itemContainer.childY[i] = yOffset;
				int filledRows = countFilledRows(tab);
				// Gap before the next tab: 0 rows give 40, 1 row gives 70 and 3 rows give 168.
				yOffset += filledRows > 1 ? (filledRows + 1) * 42 : (filledRows == 1 ? 70 : 40);
				totalFilledRows += filledRows;
			}
			// With 4 filled rows across all tabs, the height becomes 500 + 208 = 708.
			itemContainer.contentHeight += totalFilledRows * 52;
		}
	}
	
	// Counts ten-slot rows up to the last slot that holds an item
	private static int countFilledRows(WidgetDefinition tab) {
		int filledRows = 0;
		// The inner scan runs from slot i to the end rather than over ten slots, so a row counts
		// if anything lies at or after it, and running off the end returns early. With 25 slots
		// and only slot 14 filled, the rows at 0 and 10 count and the result is 2.
		for (int i = 0; i < tab.getItemIds().length; i += 10) {
			boolean empty = true;
			for (int j = 0; j < tab.getItemIds().length; j++) {
				if (i + j >= tab.getItemIds().length) {
					return filledRows;
				}
				if (tab.getItemIds()[i + j] > 0) {
					empty = false;
					break;
				}
			}
			if (!empty) {
				filledRows++;
			}
		}
		return filledRows;
	}
	
	/**
	 * True for the ten tab containers and also for widget 50310.
	 */
	public static boolean isTabItem(int id) {
		for (int i : tabItemIds) {
			if (i == id) {
				return true;
			}
		}
		if (id == 50310) {
			return true;
		}
		return false;
	}
	
	/**
	 * search must be non-null. A change only in letter case is ignored, so "Ore" after "ore" keeps
	 * the stored text and refreshes nothing; otherwise widgets 50300 to 50310 are refreshed.
	 */
	public static void setSearchText(String search) {
		if (!search.equalsIgnoreCase(searchText)) {
			searchText = search;
			for (int id = 50300; id <= 50310; id++) {
				WidgetDefinition.definitions[id].refresh();
			}
		}
	}
}
