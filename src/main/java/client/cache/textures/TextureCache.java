package client.cache.textures;

/**
 * The textures loaded for the game view.
 */
public final class TextureCache {

    public static final TextureCache instance = new TextureCache();

    /**
     * Applies a changed texture setting to the textures already loaded. The one setting that
     * calls it, animated inventory textures, concerns item icons, which this client doesn't
     * draw with textures, so nothing loaded changes.
     */
    public void refresh() {
    }
}
