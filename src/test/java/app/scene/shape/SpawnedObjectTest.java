/*
 * Checks that SpawnedObject.updateEntry reports an object to CallbackHooks.gameObjects as its slot
 * fills and empties, but not for actors or for objects anchored on another tile.
 */
package app.scene.shape;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.scene.MovingActor;
import app.scene.Renderable;
import app.scene.SceneEntity;

import java.util.Set;

import net.runelite.client.callback.CallbackHooks;

import org.junit.jupiter.api.Test;

class SpawnedObjectTest {

    /**
     * Builds an entity anchored by minLocalX and maxLocalY; the test's x of 4 against the tile's 5
     * is what puts one on another tile.
     */
    private static SceneEntity object(int x, int y, Renderable model) {
        SceneEntity entity = new SceneEntity();
        entity.minLocalX = x;
        entity.maxLocalY = y;
        entity.model = model;
        return entity;
    }

    @Test
    void slotChangesRaiseSpawnAndDespawn() {
        SpawnedObject tile = new SpawnedObject(0, 5, 6);
        SceneEntity object = object(5, 6, new Renderable());
        tile.entries[0] = object;
        tile.updateEntry(0);
        assertEquals(Set.of(object), CallbackHooks.gameObjects);
        tile.entries[0] = null;
        // Clearing the slot and updating again takes the same object back out of the set.
        tile.updateEntry(0);
        assertTrue(CallbackHooks.gameObjects.isEmpty());
        // An actor, or an object anchored on another tile, raises nothing.
        tile.entries[1] = object(5, 6, new MovingActor());
        tile.entries[2] = object(4, 6, new Renderable());
        tile.updateEntry(1);
        tile.updateEntry(2);
        assertTrue(CallbackHooks.gameObjects.isEmpty());
    }
}
