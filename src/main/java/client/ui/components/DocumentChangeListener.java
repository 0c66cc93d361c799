/*
 * Routes insert, remove and attribute changes to one method, so a lambda can listen to a document.
 */
package client.ui.components;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A document listener told of every change, whatever its kind.
 */
@FunctionalInterface
public interface DocumentChangeListener extends DocumentListener {

    /**
     * The only abstract method, which is what lets a lambda implement this interface.
     */
    void changed(DocumentEvent event);

    @Override
    default void insertUpdate(DocumentEvent event) {
        changed(event);
    }

    @Override
    default void removeUpdate(DocumentEvent event) {
        changed(event);
    }

    @Override
    default void changedUpdate(DocumentEvent event) {
        changed(event);
    }
}
