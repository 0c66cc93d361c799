/*
 * Renders a graphic effect by looking up its GraphicDefinition and asking it for the model of the
 * current frame on every getAnimation call.
 */
package app.scene;

import app.cache.config.GraphicDefinition;
import scene.model.Model;

public final class SpotAnimEntity extends Renderable {
   public int animationId;
   public int frame;

   @Override
   public final Model getAnimation() {
      GraphicDefinition graphic = GraphicDefinition.forId(this.animationId);
      return graphic.getFrameModel(this.frame);
   }
}
