package scene.model;

/**
 * The sum of the normals of the smooth faces around a vertex, and how many there are.
 */
public class VertexNormal {

	public int x;
	public int y;
	public int z;
	public int count;
}
