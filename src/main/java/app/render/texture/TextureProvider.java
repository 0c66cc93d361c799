/*
 * Lookup of texture pixels, tint, opacity and size by id, implemented by TextureManager.
 */
package app.render.texture;

public interface TextureProvider {
	
	public abstract int[] getPixels(int id);

	public abstract int getTint(int id);

	public abstract boolean isOpaque(int id);
	
	public abstract boolean isSmall(int id);
	
}
