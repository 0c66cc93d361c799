/*
 * Asks a yes-or-no question over the main window and runs the caller's listener only on yes.
 */
package client.ui.common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import client.ui.ClientFrame;

/**
 * The main window's dialogs.
 */
public final class Dialogs {

    private Dialogs() {
    }

    /**
     * Asks yes or no; a yes runs onConfirm.
     */
    public static void showDialog(String title, String message, ActionListener onConfirm) {
        // The call blocks until answered; no and closing the dialog both skip the listener.
        if (JOptionPane.showConfirmDialog(ClientFrame.instance, message, title, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            onConfirm.actionPerformed(new ActionEvent(ClientFrame.instance, ActionEvent.ACTION_PERFORMED, title));
        }
    }
}
