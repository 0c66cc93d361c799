/*
 * Builds the notes tab: a titled panel with an editable, wrapping text area under the heading. The
 * text lives only in that area, since nothing here stores it.
 */
package client.ui.settings;

import java.awt.Color;

import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * The fourth side tab: a page for the player's own notes.
 */
public final class NotesPanel {

    private NotesPanel() {
    }

    public static JPanel build() {
        JPanel panel = PanelFactory.create("Notes", "Your own notes, kept while the client runs");
        JTextArea notes = new JTextArea();
        notes.setLineWrap(true);
        notes.setWrapStyleWord(true);
        notes.setBackground(new Color(0x25211B));
        notes.setForeground(Color.LIGHT_GRAY);
        notes.setCaretColor(Color.LIGHT_GRAY);
        // The panel uses a null layout, so explicit bounds are needed. y 44 sits just below the
        // subtitle, which ends at 40.
        notes.setBounds(7, 44, 217, 450);
        panel.add(notes);
        return panel;
    }
}
