/*
 * Builds and updates a Swing panel with fixed pixel positions that shows a title, four tab labels
 * and a scrollable list of 50 text lines, all read from widget definitions. The title comes from
 * widget 29407 and the lines from widgets 29451 to 29500. buildPanel must run first, because it
 * creates the line labels and the scroll pane that the other methods use. After that, refreshLines
 * reloads everything from WidgetDefinition.definitions, while setLineText and setLineColor each
 * update a single widget id. All state is static, so there is one shared panel. Clicks are
 * forwarded as button ids to Client.GameClientState.actionHandler.
 */
package app.settings;

import app.Client;
import app.cache.definitions.WidgetDefinition;
import client.game.interfaces.TextFormatter;
import client.ui.ClientFrame;
import client.ui.ResourceAnchor;
import client.ui.components.scroll.ScrollablePanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

import net.runelite.client.ui.FontManager;

public final class PlayerPanel
{
	private static JScrollPane scrollPane;
	private static JPanel panel = new JPanel();
	private static JPanel contentPanel = new JPanel();
	private static JLabel titleLabel = new JLabel("Player Panel");
	private static JLabel slot1Label = new JLabel(ResourceAnchor.tabOneText, SwingConstants.CENTER);
	private static JLabel slot2Label = new JLabel(ResourceAnchor.tabTwoText, SwingConstants.CENTER);
	private static JLabel slot3Label = new JLabel(ResourceAnchor.tabThreeText, SwingConstants.CENTER);
	private static JLabel slot4Label = new JLabel(ResourceAnchor.tabFourText, SwingConstants.CENTER);
	/**
	 * One label per line widget, so index i stands for widget id 29451 + i; buildPanel fills every
	 * entry.
	 */
	private static JLabel[] lineLabels = new JLabel[50];
	/**
	 * Index of the highest line that holds text, which sets the content height to 12 +
	 * (lastLineIndex + 1) * 21; an index of 9 gives 222 pixels.
	 */
	private static int lastLineIndex = 0;

	/**
	 * The chosen tab gets the lighter background and the rest get the darker one; any value
	 * outside 1 to 4, such as the 0 passed by clearLines, darkens all four tabs.
	 */
	public static void highlightSlot(int slot)
	{
		slot1Label.setBackground(new Color(slot == 1 ? 0x42372D : 0x2B241E));
		slot2Label.setBackground(new Color(slot == 2 ? 0x42372D : 0x2B241E));
		slot3Label.setBackground(new Color(slot == 3 ? 0x42372D : 0x2B241E));
		slot4Label.setBackground(new Color(slot == 4 ? 0x42372D : 0x2B241E));
	}

	/**
	 * Uses null layouts with absolute bounds, so every position here is in pixels; the panel
	 * starts hidden and ends by calling refreshLines, which loads the current widget text if
	 * definitions are already loaded.
	 */
	public static JPanel buildPanel()
	{
		panel.setBorder(new LineBorder(new Color(0x2C2C2C)));
		panel.setBackground(new Color(0x383128));
		panel.setBounds(771, 31, 231, 503);
		panel.setLayout(null);
		panel.setOpaque(true);
		panel.setVisible(false);

		titleLabel.setHorizontalAlignment(SwingConstants.LEFT);
		titleLabel.setFont(FontManager.getRunescapeBoldFont());
		titleLabel.setForeground(new Color(0xF7AA25));
		titleLabel.setBounds(7, 4, 200, 22);
		panel.add(titleLabel);

		JLabel reference = new JLabel("A clone from your in-game player panel");
		reference.setHorizontalAlignment(SwingConstants.LEFT);
		reference.setVerticalAlignment(SwingConstants.TOP);
		reference.setFont(FontManager.getRunescapeSmallFont());
		reference.setForeground(new Color(0xFF9040));
		reference.setBounds(7, 24, 200, 80);
		panel.add(reference);

		slot1Label.setBorder(new LineBorder(new Color(0x635A4B)));
		slot1Label.setBackground(new Color(0x2B241E));
		slot1Label.setBounds(1, 40, 56, 30);
		slot1Label.setOpaque(true);
		slot1Label.addMouseListener(new MouseAdapter()
		{
			@Override
			public final void mouseClicked(MouseEvent event)
			{
				// Clicks do nothing until the client is logged in and has an action handler.
				if(!Client.loggedIn || Client.GameClientState.actionHandler == null)
					return;
				Client.GameClientState.actionHandler.clickButton(29402);

				// After the click is sent, the varp is also updated locally: when the first script
				// entry starts with 5, its second value is a varps index, and that varp is set to
				// the first required value and applied only if it differs.
				WidgetDefinition def = WidgetDefinition.definitions[29402];
				if(def.scripts != null && def.scripts[0][0] == 5)
				{
					int index = def.scripts[0][1];
					if(Client.GameClientState.varps[index] != def.requiredValues[0])
					{
						Client.GameClientState.varps[index] = def.requiredValues[0];
						Client.GameClientState.applyVariable(index);
					}
				}
			}
		});
		panel.add(slot1Label);

		slot2Label.setBorder(new LineBorder(new Color(0x635A4B)));
		slot2Label.setBackground(new Color(0x2B241E));
		slot2Label.setBounds(58, 40, 57, 30);
		slot2Label.setOpaque(true);
		slot2Label.addMouseListener(new MouseAdapter()
		{
			@Override
			public final void mouseClicked(MouseEvent event)
			{
				if(!Client.loggedIn || Client.GameClientState.actionHandler == null)
					return;
				Client.GameClientState.actionHandler.clickButton(29403);

				// Same local varp update as the first tab, using widget 29403.
				WidgetDefinition def = WidgetDefinition.definitions[29403];
				if(def.scripts != null && def.scripts[0][0] == 5)
				{
					int index = def.scripts[0][1];
					if(Client.GameClientState.varps[index] != def.requiredValues[0])
					{
						Client.GameClientState.varps[index] = def.requiredValues[0];
						Client.GameClientState.applyVariable(index);
					}
				}
			}
		});
		panel.add(slot2Label);

		slot3Label.setBorder(new LineBorder(new Color(0x635A4B)));
		slot3Label.setBackground(new Color(0x2B241E));
		slot3Label.setBounds(116, 40, 57, 30);
		slot3Label.setOpaque(true);
		slot3Label.addMouseListener(new MouseAdapter()
		{
			@Override
			public final void mouseClicked(MouseEvent event)
			{
				if(!Client.loggedIn || Client.GameClientState.actionHandler == null)
					return;
				Client.GameClientState.actionHandler.clickButton(29404);

				WidgetDefinition def = WidgetDefinition.definitions[29404];
				if(def.scripts != null && def.scripts[0][0] == 5)
				{
					int index = def.scripts[0][1];
					if(Client.GameClientState.varps[index] != def.requiredValues[0])
					{
						Client.GameClientState.varps[index] = def.requiredValues[0];
						Client.GameClientState.applyVariable(index);
					}
				}
			}
		});
		panel.add(slot3Label);

		slot4Label.setBorder(new LineBorder(new Color(0x635A4B)));
		slot4Label.setBackground(new Color(0x2B241E));
		slot4Label.setBounds(174, 40, 56, 30);
		slot4Label.setOpaque(true);
		slot4Label.addMouseListener(new MouseAdapter()
		{
			@Override
			public final void mouseClicked(MouseEvent event)
			{
				if(!Client.loggedIn || Client.GameClientState.actionHandler == null)
					return;
				Client.GameClientState.actionHandler.clickButton(29405);

				WidgetDefinition def = WidgetDefinition.definitions[29405];
				if(def.scripts != null && def.scripts[0][0] == 5)
				{
					int index = def.scripts[0][1];
					if(Client.GameClientState.varps[index] != def.requiredValues[0])
					{
						Client.GameClientState.varps[index] = def.requiredValues[0];
						Client.GameClientState.applyVariable(index);
					}
				}
			}
		});
		panel.add(slot4Label);

		contentPanel.setPreferredSize(new Dimension(229, 432));
		contentPanel.setBackground(new Color(0x25211B));
		contentPanel.setOpaque(true);
		contentPanel.setLayout(null);

		for(int i = 0; i < 50; i++)
		{
			lineLabels[i] = new JLabel("");
			lineLabels[i].setHorizontalAlignment(SwingConstants.LEFT);
			lineLabels[i].setForeground(new Color(0xFF9040));
			lineLabels[i].setBounds(15, 5 + (i * 21), 200, 21);
			// A per-iteration copy, so each listener keeps its own line index.
			final int slotIndex = i;
			lineLabels[i].addMouseListener(new MouseAdapter()
			{
				@Override
				public final void mouseClicked(MouseEvent event)
				{
					if(!Client.loggedIn || Client.GameClientState.actionHandler == null)
						return;
					Client.GameClientState.actionHandler.clickButton(29451 + slotIndex);
				}

				@Override
				public final void mouseEntered(MouseEvent event)
				{
					PlayerPanel.lineLabels[slotIndex].setForeground(new Color(0xFFFFFF));
				}

				@Override
				public final void mouseExited(MouseEvent event)
				{
					// Leaving a line undoes the white hover colour by restoring the widget's
					// textColor, or the default orange when definitions or that widget are
					// missing.
					int colour = 0xFF9040;
					if(WidgetDefinition.definitions != null)
					{
						WidgetDefinition def = WidgetDefinition.definitions[29451 + slotIndex];
						if(def != null)
							colour = def.textColor;
					}

					PlayerPanel.lineLabels[slotIndex].setForeground(new Color(colour));
				}
			});
			contentPanel.add(lineLabels[i]);
		}

		scrollPane = new ScrollablePanel(contentPanel);
		scrollPane.getVerticalScrollBar().setUnitIncrement(8);
		scrollPane.setBorder(new LineBorder(new Color(0x2C2C2C)));
		scrollPane.setBounds(0, 70, 231, 433);
		panel.add(scrollPane);

		refreshLines();

		return panel;
	}

	public static void resizeScroll()
	{
		// Keeps the scroll pane under the 70-pixel header; at the 503-pixel height set in
		// buildPanel this gives 433.
		scrollPane.setBounds(0, 70, 231, panel.getHeight() - 45 - 25);
	}

	public static void setLineText(int id, String value)
	{
		if(ClientFrame.instance == null || WidgetDefinition.definitions == null)
			return;

		String text = TextFormatter.format(Client.sanitize(value));
		// Any title other than the plain one is shown in brackets, so "Foo" becomes "Player Panel
		// [Foo]".
		if(id == 29407)
		{
			if(!text.equals("Player Panel"))
				text = "Player Panel [" + text + "]";
			titleLabel.setText(text);
		}
		if(id >= 29451 && id < 29501)
		{
			// strip short image tags such as <img=1> or <img=12>
			while(text.contains("<img="))
			{
				int imgStart = text.indexOf("<img=");
				int imgEnd = text.indexOf(">", imgStart + 5);
				// The closing bracket must be 6 or 7 characters after the tag start, so only one-
				// or two-digit image ids are removed; a longer tag ends the loop and stays in the
				// text.
				if(imgEnd == imgStart + 6 || imgEnd == imgStart + 7)
					text = text.substring(0, imgStart) + text.substring(imgEnd + 1);
				else
					break;
			}

			// Colour tags are rewritten as HTML font markup and the whole text is wrapped in html
			// tags, so the label renders it as HTML.
			if(text.contains("<col="))
			{
				text = text.replaceAll("</col>", "</font>");
				text = text.replace("<col=", "<font color='#");
				text = text.replace(">", "'>");
				text = "<html>" + text + "</html>";
			}

			int line = id - 29451;
			lineLabels[line].setText(text);
			if (line > lastLineIndex && !text.equals(""))
			{
				lastLineIndex = line;
				contentPanel.setPreferredSize(new Dimension(229, 12 + ((lastLineIndex + 1) * 21)));
				// Each resize scrolls back to the top.
				scrollPane.getVerticalScrollBar().setValue(0);
			}
			else if (line <= lastLineIndex && text.equals(""))
			{
				lastLineIndex = 0;
				for (int i = 0; i < 50; i++)
				{
					if (!lineLabels[i].getText().equals(""))
					{
						lastLineIndex = i;
					}
				}

				contentPanel.setPreferredSize(new Dimension(229, 12 + ((lastLineIndex + 1) * 21)));
				scrollPane.getVerticalScrollBar().setValue(0);
			}
		}
	}

	public static void setLineColor(int id, int colour)
	{
		if(ClientFrame.instance == null || WidgetDefinition.definitions == null)
			return;

		// Ids outside the line range are ignored, so this never recolours the title.
		if(id >= 29451 && id < 29501)
			lineLabels[id - 29451].setForeground(new Color(colour));
	}

	public static void refreshLines()
	{
		if(WidgetDefinition.definitions == null)
			return;

		WidgetDefinition def = WidgetDefinition.definitions[29407];
		if(def != null)
		{
			// Applies the same bracket rule as setLineText, but to the raw definition text.
			String text = def.text;
			if(!text.equals("Player Panel"))
				text = "Player Panel [" + text + "]";
			titleLabel.setText(text);
		}

		// Reset before the scan, so the last non-empty line sets the height; if every line is
		// empty, the index stays 0.
		lastLineIndex = 0;

		for(int i = 0; i < 50; i++)
		{
			def = WidgetDefinition.definitions[29451 + i];
			if(def != null)
			{
				String text = def.text;
				// Unlike setLineText, this path does not strip image tags or rewrite closing
				// colour tags.
				if(text.contains("<col="))
				{
					text = text.replace("<col=", "<font color='#");
					text = text.replace(">", "'>");
					text = "<html>" + text + "</html>";
				}

				// strip short @cr..@ codes
				while(text.contains("@cr"))
				{
					int brStart = text.indexOf("@cr");
					int brEnd = text.indexOf("@", brStart + 3);
					// Removes an "@cr" code only when one or two characters sit before the closing
					// "@", so "@cr5@Name" becomes "Name"; any other form ends the loop.
					if(brEnd == brStart + 4 || brEnd == brStart + 5)
						text = text.substring(0, brStart) + text.substring(brEnd + 1);
					else
						break;
				}

				lineLabels[i].setText(text);
				// Colours come from the definitions, so this overwrites any colour set earlier
				// through setLineColor.
				lineLabels[i].setForeground(new Color(def.textColor));
				if (!text.equals(""))
				{
					lastLineIndex = i;
				}
			}
		}

		contentPanel.setPreferredSize(new Dimension(229, 12 + ((lastLineIndex + 1) * 21)));
		scrollPane.getVerticalScrollBar().setValue(0);
	}

	public static void clearLines()
	{
		// A null scroll pane means buildPanel has not run yet, so there is nothing to clear.
		if(scrollPane == null)
			return;

		titleLabel.setText("Player Panel");

		for(int i = 0; i < 50; i++)
		{
			if(lineLabels[i] == null)
				continue;
			lineLabels[i].setText("");
			lineLabels[i].setForeground(new Color(0xFF9040));
		}

		// Restores the initial 432-pixel height rather than the lastLineIndex formula;
		// lastLineIndex keeps its value until the next refresh or rescan.
		contentPanel.setPreferredSize(new Dimension(229, 432));
		scrollPane.getVerticalScrollBar().setValue(0);
		highlightSlot(0);
	}
}
