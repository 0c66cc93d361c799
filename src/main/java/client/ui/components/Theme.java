package client.ui.components;

import java.awt.Color;

/**
 * Colours shared by the main window's panels.
 */
public final class Theme {

    public static Color panelBackground = new Color(40, 40, 40);
    public static Color selectionColor = new Color(220, 138, 0);

    private Theme() {
    }
}
