package net.runelite.client.callback;

import app.Client;
import app.scene.SceneEntity;

import java.awt.Graphics2D;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the plugin host's callbacks: only the calls the client makes. There are no plugins;
 * the spawn and despawn events keep the set of game objects that a plugin tracking them would
 * hold.
 */
public final class CallbackHooks {

    public static final Set<SceneEntity> gameObjects = new HashSet<>();

    public static void onGameObjectSpawned(SceneEntity object) {
        gameObjects.add(object);
    }

    public static void onGameObjectDespawned(SceneEntity object) {
        gameObjects.remove(object);
    }

    /**
     * The graphics of the client's raster, for overlays drawn over the game.
     */
    public static Graphics2D getGraphics() {
        return Client.rasterProvider.image.createGraphics();
    }
}
