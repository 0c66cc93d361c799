package app.scene;

import app.cache.graphics.GraphicModel;
import scene.model.Model;

public final class SpotAnimEntity extends Renderable {
   public int animationId;
   public int frame;

   @Override
   public final Model getAnimation() {
      GraphicModel graphic = GraphicModel.forId(this.animationId);
      return graphic.getFrameModel(this.frame);
   }
}
