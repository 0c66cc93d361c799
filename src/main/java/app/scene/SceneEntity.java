/*
 * Describes a placed scene object: its local position, plane, footprint bounds and facing, exposed
 * through Locatable. Every screen, minimap and world query builds a LocalPoint from localX/localY
 * and passes it with Client.GameClientState to the Perspective or WorldPoint helpers, so all of
 * those results follow these two fields.
 */
package app.scene;

import java.awt.Graphics2D;
import java.awt.Polygon;

import app.Client;
import app.scene.entity.Locatable;
import net.runelite.api.Perspective;
import net.runelite.api.Point;
import net.runelite.api.coords.Angle;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;

public final class SceneEntity implements Locatable {
   public int offsetX;
   public int localX;
   public long lastUpdate;
   public int localY;
   public byte flags;
   public int height;
   public int plane;
   public int orientation;
   public int heightOffset;
   public Renderable model;
   public int minLocalX;
   public int maxLocalX;
   public int minLocalY;
   public int maxLocalY;

   /**
    * Extent is the difference of the stored bounds, in the units of those fields.
    */
   public final int getWidth() {
      return this.maxLocalX - this.minLocalX;
   }

   public final int getLength() {
      return this.maxLocalY - this.minLocalY;
   }

   /**
    * Bits 6-7 of flags add quarter turns of 512: flags 0x80 (the byte -128, where -128>>6 & 3 is
    * still 2) with orientation 100 gives 1124.
    */
   public final Angle getAngle() {
      return new Angle(this.orientation + ((this.flags >> 6 & 3) << 9));
   }

   @Override
   public final int getHash() {
      // The hash comes from lastUpdate alone, so entities with equal lastUpdate share a hash.
      return Long.hashCode(this.lastUpdate);
   }

   @Override
   public final Polygon getPolygon() {
      return Perspective.getCanvasTilePoly(Client.GameClientState, this.getLocalPoint());
   }

   @Override
   public final Point getTextLocation(Graphics2D graphics, String text, int zOffset) {
      return Perspective.getCanvasTextLocation(Client.GameClientState, graphics, this.getLocalPoint(), text, zOffset);
   }

   @Override
   public final Point getMinimapPoint() {
      return Perspective.localToMinimap(Client.GameClientState, this.getLocalPoint());
   }

   @Override
   public final WorldPoint getWorldPoint() {
      return WorldPoint.fromLocal(Client.GameClientState, this.localX, this.localY, this.plane);
   }

   @Override
   public final LocalPoint getLocalPoint() {
      return new LocalPoint(this.localX, this.localY);
   }

   @Override
   public final int getX() {
      return this.localX;
   }

   @Override
   public final int getY() {
      return this.localY;
   }

   @Override
   public final int getPlane() {
      return this.plane;
   }
}
