package app.net;

/**
 * The client's connection to the game server.
 */
public final class ServerConnection {

    public void triggerAction(String action) {
    }

    public void selectOption(int buttonId) {
    }

    public void reportStable(int count) {
    }

    public void close() {
    }
}
