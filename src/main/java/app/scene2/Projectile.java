package app.scene2;

import app.scene.Renderable;

/**
 * A projectile in flight. The scene code that launches and moves projectiles is not part of this
 * client; scene tiles only tell projectiles apart from the objects placed on them.
 */
public class Projectile extends Renderable {
}
