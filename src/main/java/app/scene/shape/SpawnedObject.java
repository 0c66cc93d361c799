/*
 * Tracks one scene tile, given by its plane and scene x and y, which holds up to five SceneEntity
 * slots, single static, placed and tile entities, and a shape. updateEntry compares a slot with
 * the value it saw on its previous call for that slot. When the slot goes from empty to filled or
 * from filled to empty, it raises RuneLite's spawn or despawn callback. The three update methods
 * for the single entities only record the current value as a snapshot.
 */
package app.scene.shape;

import app.Client;
import app.scene.MovingActor;
import app.scene.PathNode;
import app.scene.SceneEntity;
import app.scene2.GraphicsObject;
import app.scene2.Projectile;
import app.scene.entity.PlacedEntity;
import app.scene.entity.StaticEntity;
import app.scene.entity.TileEntity;

import engine.core.collection.Node;

import net.runelite.api.Point;
import net.runelite.api.coords.WorldPoint;
import net.runelite.client.callback.CallbackHooks;

public final class SpawnedObject extends Node {

    public final SceneEntity[] entries;
    public final int[] entryIds;
    public final int sceneX;
    public final int sceneY;
    public final int initialPlane;
    public ShapeData shapeData;
    public TileShape tileShape;
    public StaticEntity staticEntity;
    public PlacedEntity dynamicEntity;
    public TileEntity tileEntity;
    public PathNode modelInfo;
    public SpawnedObject next;
    public int slot;
    private SceneEntity[] previousEntries;
    private StaticEntity previousStatic;
    private PlacedEntity previousDynamic;
    private TileEntity previousTile;
    public int ticksAlive;
    public int deathTick;
    public int spawnTick;
    public int plane;
    public boolean visible;
    private boolean spawned = false;
    public boolean dirty;
    public boolean modified;
    public int groundLevel;
    public int rotation;
    public int type;
    
    public SpawnedObject(int plane, int x, int y) {
        // Both arrays have five slots, and updateEntry uses the same slots, so valid indices run
        // from 0 to 4.
        this.entries = new SceneEntity[5];
        this.entryIds = new int[5];
        this.plane = plane; 
        // initialPlane keeps the plane given at construction, while plane can be reassigned;
        // getWorldPoint reads the current plane.
        this.initialPlane = plane;
        this.sceneX = x;
        this.sceneY = y;
    }

    public final Point toPoint() {
        return new Point(this.sceneX, this.sceneY);
    }

    public final WorldPoint getWorldPoint() {
        return WorldPoint.fromScene(Client.GameClientState, this.sceneX, this.sceneY, this.plane);
    }

    /**
     * Reports how slot index has changed since the last call for that slot; an index of -1 means
     * no slot and is ignored.
     */
    public final void updateEntry(int index) {
        if (index == -1) {
            return;
        }
        // The snapshot array is created on first use, so every slot starts as null and a first
        // non-null entry counts as a spawn.
        if (this.previousEntries == null) {
            this.previousEntries = new SceneEntity[5];
        }
        SceneEntity previous = this.previousEntries[index];
        SceneEntity current = this.entries[index];
        // The snapshot is replaced before the comparison, so each change is reported once; a
        // second call with an unchanged slot returns here.
        this.previousEntries[index] = current;
        if (current == previous) {
            return;
        }

        // entries holding moving renderables or anchored on another tile raise no events
        boolean currentChanged = false;
        boolean previousChanged = false;
        if (current != null) {
            boolean moving = current.model instanceof MovingActor
                    || current.model instanceof Projectile
                    || current.model instanceof GraphicsObject;
            // With sceneX 10 and sceneY 20, an entry with minLocalX 10, maxLocalY 20 and a static
            // model stays unflagged, while one with minLocalX 9 is flagged.
            currentChanged = moving | ((current.minLocalX != this.sceneX) || (current.maxLocalY != this.sceneY));
        }

        if (previous != null) {
            boolean moving = previous.model instanceof MovingActor
                    || previous.model instanceof Projectile
                    || previous.model instanceof GraphicsObject;
            previousChanged = moving | ((previous.minLocalX != this.sceneX) || (previous.maxLocalY != this.sceneY));
        }

        // Callbacks fire only when a slot empties or fills; replacing one non-null entry with
        // another fires none.
        if (current == null) {
            if (!previousChanged) {
                CallbackHooks.onGameObjectDespawned(previous);
            }
        } else if (previous == null) {
            if (!currentChanged) {
                CallbackHooks.onGameObjectSpawned(current);
            }
        } else if (!currentChanged || !previousChanged) {
        }
    }

    /**
     * Records the current static entity as its snapshot; the dynamic and tile methods below do the
     * same for their own fields.
     */
    public final void updateStaticEntity() {
        this.previousStatic = this.staticEntity;
    }

    public final void updateDynamicEntity() {
        this.previousDynamic = this.dynamicEntity;
    }

    public final void updateTileEntity() {
        this.previousTile = this.tileEntity;
    }
}
