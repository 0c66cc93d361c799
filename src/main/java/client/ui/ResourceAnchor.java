package client.ui;

/**
 * Anchors the client's resources: they load through this class's loader from the classpath root.
 */
public final class ResourceAnchor {

    private ResourceAnchor() {
    }
}
