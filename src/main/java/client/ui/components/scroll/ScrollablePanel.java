package client.ui.components.scroll;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

/**
 * A side-panel view that scrolls up and down only.
 */
public class ScrollablePanel extends JScrollPane {

    public ScrollablePanel(JPanel view) {
        super(view, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        getViewport().setBackground(view.getBackground());
    }
}
