/*
 * Keeps one text area of game messages for the whole client. build wraps it in a hidden scroll
 * pane in the side tab slot, and add appends to it, so messages added before the tab is shown are
 * kept.
 */
package client.ui.settings;

import client.ui.components.scroll.ScrollablePanel;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.LineBorder;

/**
 * The first side tab: the game messages the client has shown, newest last.
 */
public final class ChatPanel {

    private static final JTextArea messages = new JTextArea();

    private ChatPanel() {
    }

    public static JScrollPane build() {
        JPanel header = PanelFactory.create("Chat", "Messages from the game");
        header.setPreferredSize(new Dimension(229, 44));
        header.setVisible(true);
        messages.setEditable(false);
        messages.setLineWrap(true);
        messages.setWrapStyleWord(true);
        messages.setBackground(new Color(0x25211B));
        messages.setForeground(Color.LIGHT_GRAY);
        // The header starts as the pane's view, then moves to the column header, and the viewport
        // is set to the messages. The title therefore stays put while the messages scroll.
        JScrollPane scrollPane = new ScrollablePanel(header);
        scrollPane.setColumnHeaderView(header);
        scrollPane.setViewportView(messages);
        scrollPane.setBorder(new LineBorder(new Color(0x2C2C2C)));
        scrollPane.setBounds(771, 31, 231, 503);
        scrollPane.setVisible(false);
        return scrollPane;
    }

    /**
     * Adds a line at the end of the messages.
     */
    public static void add(String line) {
        // A newline goes in only before the second and later lines. On an empty area, "a" becomes
        // "a"; then "b" is appended as "\nb", giving "a\nb".
        messages.append(messages.getDocument().getLength() == 0 ? line : "\n" + line);
    }
}
