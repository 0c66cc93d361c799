package app.scene2;

import app.scene.Renderable;

/**
 * A graphic played at a place in the scene. The scene code that places them is not part of this
 * client; scene tiles only tell them apart from the objects placed on them.
 */
public class GraphicsObject extends Renderable {
}
