package app.scene;

import scene.model.Model;
import scene.model.VertexNormal;

/**
 * Something the scene draws: a model, or an actor or object that gives the model of its current
 * frame.
 */
public class Renderable {

	public VertexNormal[] vertexNormals;
	/**
	 * The height above the origin: the largest -y of the vertices.
	 */
	public int negYExtent;

	public Model getAnimation() {
		return null;
	}

	public Model getRenderable() {
		return getAnimation();
	}

	/**
	 * Draws the model of the current frame, if there is one.
	 */
	public void draw(int orientation, int pitchSin, int pitchCos, int yawSin, int yawCos, int x, int y, int z, long hash) {
		Model model = getRenderable();
		if (model != null) {
			model.draw(orientation, pitchSin, pitchCos, yawSin, yawCos, x, y, z, hash);
		}
	}
}
