/*
 * Plain mutable record with no behaviour, holding numeric fields and three Renderable links.
 */
package app.scene;

public final class PathNode {
   public int cost;
   public int id;
   public long timestamp;
   public int depth;
   public int count;
   public Renderable parent;
   public Renderable left;
   public Renderable right;
}
