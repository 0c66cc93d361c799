package client.ui.settings;

import client.ui.components.scroll.ScrollablePanel;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

import net.runelite.client.ui.FontManager;

/**
 * Builds the side tabs' views: a titled panel in the shared tab slot, hidden until its tab is
 * chosen. It also holds the fifth tab's scroll view.
 */
public final class PanelFactory {

    private static JScrollPane scrollPane;

    private PanelFactory() {
    }

    /**
     * A titled panel in the style of the player panel.
     */
    static JPanel create(String title, String subtitle) {
        JPanel panel = new JPanel();
        panel.setBorder(new LineBorder(new Color(0x2C2C2C)));
        panel.setBackground(new Color(0x383128));
        panel.setBounds(771, 31, 231, 503);
        panel.setLayout(null);
        panel.setOpaque(true);
        panel.setVisible(false);

        JLabel titleLabel = new JLabel(title);
        titleLabel.setFont(FontManager.getRunescapeBoldFont());
        titleLabel.setForeground(new Color(0xF7AA25));
        titleLabel.setBounds(7, 4, 200, 22);
        panel.add(titleLabel);

        JLabel subtitleLabel = new JLabel(subtitle);
        subtitleLabel.setFont(FontManager.getRunescapeSmallFont());
        subtitleLabel.setForeground(new Color(0xFF9040));
        subtitleLabel.setBounds(7, 24, 200, 16);
        panel.add(subtitleLabel);
        return panel;
    }

    /**
     * The fifth tab's view.
     */
    public static JScrollPane createScrollPane() {
        JPanel view = create("Information", "About your client");
        view.setVisible(true);
        view.setPreferredSize(new Dimension(229, 501));
        scrollPane = new ScrollablePanel(view);
        scrollPane.setBorder(null);
        scrollPane.setBounds(771, 31, 231, 503);
        scrollPane.setVisible(false);
        return scrollPane;
    }

    /**
     * Scrolls the fifth tab's view back to the top, as each tab switch does.
     */
    public static void reset() {
        if (scrollPane != null) {
            scrollPane.getVerticalScrollBar().setValue(0);
        }
    }
}
