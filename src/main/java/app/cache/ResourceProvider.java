package app.cache;

/**
 * Hands the client the cache files it asks for.
 */
public final class ResourceProvider {

    /**
     * Called when group id of cache index index is not loaded yet.
     */
    public void report(int index, int id) {
    }
}
