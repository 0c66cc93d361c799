/*
 * Builds every main-window icon once, when the class loads, by passing a size and colour to blank,
 * which fills a new ARGB image and wraps it in an ImageIcon. ResourceAnchor calls the same
 * package-private blank for its own icons.
 */
package client.ui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * The main window's icons. The art is not shipped: each icon is a blank placeholder of the size
 * the title bar and tab buttons show, a lighter one for hover and the active tab.
 */
public final class Icons {

    /**
     * PLAIN and HOVER must stay declared above the icon fields: static initializers run top to
     * bottom, so a colour declared later would still be null here, and blank would return a
     * transparent icon.
     */
    private static final Color PLAIN = new Color(70, 70, 70);
    private static final Color HOVER = new Color(130, 130, 130);

    /**
     * The window image is taken back out of its ImageIcon, since a window icon wants an Image
     * rather than an Icon.
     */
    public static Image iconImage = blank(32, 32, HOVER).getImage();
    public static Icon logoIcon = blank(24, 24, HOVER);
    public static Icon screenshotIcon = blank(16, 16, PLAIN);
    public static Icon screenshotHoverIcon = blank(16, 16, HOVER);
    public static Icon discordIcon = blank(16, 16, PLAIN);
    public static Icon discordHoverIcon = blank(16, 16, HOVER);
    public static Icon homeIcon = blank(16, 16, PLAIN);
    public static Icon homeHoverIcon = blank(16, 16, HOVER);
    public static Icon closeIcon = blank(16, 16, PLAIN);
    public static Icon closeHoverIcon = blank(16, 16, HOVER);
    public static Icon maximizeIcon = blank(16, 16, PLAIN);
    public static Icon maximizeHoverIcon = blank(16, 16, HOVER);
    public static Icon minimizeIcon = blank(16, 16, PLAIN);
    public static Icon minimizeHoverIcon = blank(16, 16, HOVER);
    public static Icon sidebarExpandIcon = blank(16, 16, PLAIN);
    public static Icon sidebarExpandHoverIcon = blank(16, 16, HOVER);
    public static Icon sidebarCollapseIcon = blank(16, 16, PLAIN);
    public static Icon sidebarCollapseHoverIcon = blank(16, 16, HOVER);
    /**
     * Tab icons are 24 pixels square, larger than the 16-pixel title-bar buttons; each comes as a
     * plain and hover pair.
     */
    public static Icon firstTabIcon = blank(24, 24, PLAIN);
    public static Icon firstTabHoverIcon = blank(24, 24, HOVER);
    public static Icon secondTabIcon = blank(24, 24, PLAIN);
    public static Icon secondTabHoverIcon = blank(24, 24, HOVER);
    public static Icon thirdTabIcon = blank(24, 24, PLAIN);
    public static Icon thirdTabHoverIcon = blank(24, 24, HOVER);
    public static Icon fourthTabIcon = blank(24, 24, PLAIN);
    public static Icon fourthTabHoverIcon = blank(24, 24, HOVER);
    public static Icon fifthTabIcon = blank(24, 24, PLAIN);
    public static Icon fifthTabHoverIcon = blank(24, 24, HOVER);
    public static Icon sixthTabIcon = blank(24, 24, PLAIN);
    public static Icon sixthTabHoverIcon = blank(24, 24, HOVER);
    public static Icon seventhTabIcon = blank(24, 24, PLAIN);
    public static Icon seventhTabHoverIcon = blank(24, 24, HOVER);

    private Icons() {
    }

    /**
     * A blank image of one colour; a null colour leaves it transparent.
     */
    static ImageIcon blank(int width, int height, Color color) {
        // A new ARGB image starts with every pixel at zero alpha, which is why a null colour comes
        // out transparent.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        if (color != null) {
            Graphics2D g = image.createGraphics();
            g.setColor(color);
            g.fillRect(0, 0, width, height);
            g.dispose();
        }
        return new ImageIcon(image);
    }
}
