package app.cache;

/**
 * The cache's indexes whose files are kept loose under the cache root (CacheDirectory.getPath(index,
 * id)) and repacked into Client.indexes at start-up.
 */
public final class CacheIndexes {

    private CacheIndexes() {
    }

    public enum CacheIndexInfo {
        MODELS(1),
        FRAMES(2);

        private final int id;

        CacheIndexInfo(int id) {
            this.id = id;
        }

        /**
         * The index number: the folder index&lt;id&gt; and the slot in Client.indexes.
         */
        public int getId() {
            return id;
        }
    }
}
