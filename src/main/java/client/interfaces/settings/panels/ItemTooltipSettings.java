package client.interfaces.settings.panels;

/**
 * The in-game settings interface's panel for the item tooltip options (ClientConfig.itemTooltips
 * and the itemTooltip* fields). The client reads the ClientConfig fields where it uses them, so
 * applying a loaded value has nothing more to update until the interface shows it.
 */
public final class ItemTooltipSettings {

    private ItemTooltipSettings() {
    }

    public static void apply() {
    }
}
