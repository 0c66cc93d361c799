package client.ui;

import java.awt.Color;

import javax.swing.Icon;

/**
 * Anchors the client's resources: they load through this class's loader from the classpath root.
 * It also holds the side panels' small icons (blank placeholders of the size the rows show, as the
 * art is not shipped) and the player panel's tab captions.
 */
public final class ResourceAnchor {

    public static Icon headerIcon = Icons.blank(14, 14, Color.GRAY);
    public static Icon uncheckedIcon = Icons.blank(11, 11, Color.DARK_GRAY);
    public static Icon selectedIcon = Icons.blank(11, 11, new Color(220, 138, 0));
    public static Icon spacerIcon = Icons.blank(11, 11, null);
    public static Icon expandIcon = Icons.blank(8, 12, Color.GRAY);
    public static Icon expandHoverIcon = Icons.blank(8, 12, Color.LIGHT_GRAY);
    public static String tabOneText = "Tab 1";
    public static String tabTwoText = "Tab 2";
    public static String tabThreeText = "Tab 3";
    public static String tabFourText = "Tab 4";

    private ResourceAnchor() {
    }
}
