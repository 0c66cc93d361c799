package net.runelite.client.util;

import java.awt.Font;

import javax.swing.JPopupMenu;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

/**
 * Stand-in for the plugin client's Swing helpers: the defaults and font set before the main window
 * is built.
 */
public final class SwingUtil {

    private SwingUtil() {
    }

    /**
     * Popups stay heavyweight so they show over the game canvas, and tooltips show at once.
     */
    public static void setupDefaults() {
        JPopupMenu.setDefaultLightWeightPopupEnabled(false);
        ToolTipManager.sharedInstance().setInitialDelay(0);
    }

    /**
     * Makes the font the default of every Swing component.
     */
    public static void setFont(Font font) {
        FontUIResource resource = new FontUIResource(font);
        for (Object key : UIManager.getLookAndFeelDefaults().keySet().toArray()) {
            if (key.toString().endsWith(".font")) {
                UIManager.put(key, resource);
            }
        }
    }
}
