package client.cache.textures;

/**
 * The textures loaded for the game view.
 */
public final class TextureCache {

    public static final TextureCache instance = new TextureCache();

    /**
     * Applies a changed texture setting to the textures already loaded. Textures read the setting
     * as they animate, so nothing is held here to update.
     */
    public void refresh() {
    }
}
