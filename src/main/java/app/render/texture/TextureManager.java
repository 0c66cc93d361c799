/*
 * Keeps a fixed table of 128 Texture definitions read from an archive entry and hands out their
 * pixels by id, decoding them on first use. Every lookup first passes the id through a remap
 * chosen by ClientConfig flags. Decoded textures are kept in recency order in a NodeQueue with a
 * decode budget, so the least recently fetched one loses its pixels once the budget is spent.
 * setBrightness drops every decode, and advanceFrames scrolls only textures handed out since the
 * previous call.
 */
package app.render.texture;

import app.ClientConfig;

import app.cache.NodeQueue;

import app.io.ByteReader;

import com.google.a.b.Archive;

public class TextureManager implements TextureProvider {

  public final Texture[] getTextures() {
    return this.textures;
  }

  public final int[] fetchPixels(int id) {
    return this.getPixels(id);
  }

  // Substitutes texture ids according to the client configuration
  private static int remapTextureId(int id) {
    // With both flags set, 60 becomes 53 here and the reduced step then leaves 53 unchanged.
    if(ClientConfig.alternateTextures && id == 60) {
      id = 53;
    }

    // Reduced mode maps 1 to 56 and 8, 30 and 60 to 41.
    if(ClientConfig.reducedTextures) {
      if(id == 1) {
        id = 56;
      } else if(id != 60 && id != 8) {
        if(id == 30) {
          id = 41;
        }
      } else {
        id = 41;
      }
    }

    return id;
  }

  @Override
  public final int[] getPixels(int id) {
    id = remapTextureId(id);
    Texture texture = this.textures[id];
    if(texture != null) {
      if(texture.pixels != null) {
        // Re-adding moves the texture to the head of loadQueue, so poll later takes the one
        // fetched longest ago.
        this.loadQueue.add(texture);
        texture.inUse = true;
        return texture.pixels;
      }

      // Each new decode uses up a budget slot. Once the budget is spent, it drops the pixels of
      // the texture returned by loadQueue.poll(), which caps how many textures stay decoded. A
      // failed load counts nothing.
      if(texture.load(this.brightness, this.resolution, this.source)) {
        if(this.loadBudget == 0) {
          // Evict the least recently used texture's pixels
          Texture evicted = (Texture)this.loadQueue.poll();
          evicted.pixels = null;
        } else {
          --this.loadBudget;
        }

        this.loadQueue.add(texture);
        texture.inUse = true;
        return texture.pixels;
      }
    }

    // Null when the slot is empty or a frame is missing from the archive.
    return null;
  }

  @Override
  public final int getTint(int id) {
    id = remapTextureId(id);
    // An empty slot gives tint 0.
    return this.textures[id] != null?this.textures[id].tint:0;
  }

  @Override
  public final boolean isOpaque(int id) {
    id = remapTextureId(id);
    return this.textures[id].opaque;
  }

  @Override
  public final boolean isSmall(int id) {
    // Depends only on the configured resolution; the id is ignored.
    return this.resolution == 64;
  }

  public final double getBrightness() {
    return this.brightness;
  }

  public final void setBrightness(double brightness) {
    this.brightness = brightness;

    for(int index = 0; index < this.textures.length; ++index) {
      Texture texture = this.textures[index];
      if(texture != null) {
        texture.pixels = null;
      }
    }

    // A fresh queue and full budget match the now empty set of decoded textures.
    this.loadQueue = new NodeQueue();
    this.loadBudget = this.maxLoads;
  }

  public final void advanceFrames(int ticks) {
    for(int index = 0; index < this.textures.length; ++index) {
      Texture texture = this.textures[index];
      // A scrolling texture not fetched again before the next call stays still, since inUse is
      // cleared here.
      if(texture != null && texture.scrollMode != 0 && texture.inUse) {
        texture.scroll(ticks);
        texture.inUse = false;
      }
    }

  }

  private final Archive source;
  private final Texture[] textures;
  private NodeQueue loadQueue = new NodeQueue();
  private double brightness;
  private int resolution;
  private int maxLoads;
  private int loadBudget;

  public TextureManager(Archive source, Archive definitions, int options, int resolution) {
    this.source = source;
    // This budget is replaced by 128 at the end of the constructor.
    this.loadBudget = this.maxLoads = 20;
    this.resolution = resolution;
    ByteReader reader = new ByteReader(definitions.read("textures.dat"));
    int count = reader.readCount();
    // Ids index the table directly, so every id read must be below 128.
    this.textures = new Texture[128];

    for(int index = 0; index < count; ++index) {
      Texture texture = new Texture(reader);
      // A later definition with the same id replaces an earlier one.
      this.textures[texture.id] = texture;
    }

    // Extra textures derived from texture 59 with their own tints
    this.textures[117] = new Texture(117);
    // copyFrom gives each variant its own frames array, so setting frames[0] to the variant's id
    // leaves texture 59 unchanged; texture 59 must exist with at least one frame.
    this.textures[117].copyFrom(this.textures[59]);
    this.textures[117].frames[0] = 117;
    this.textures[117].tint = 19107;
    this.textures[118] = new Texture(118);
    this.textures[118].copyFrom(this.textures[59]);
    this.textures[118].frames[0] = 118;
    this.textures[118].tint = 40611;
    this.textures[121] = new Texture(121);
    this.textures[121].copyFrom(this.textures[59]);
    this.textures[121].frames[0] = 121;
    this.textures[121].tint = 64340;
    this.textures[122] = new Texture(122);
    this.textures[122].copyFrom(this.textures[59]);
    this.textures[122].frames[0] = 122;
    this.textures[122].tint = 20307;
    this.textures[123] = new Texture(123);
    this.textures[123].copyFrom(this.textures[59]);
    this.textures[123].frames[0] = 123;
    this.textures[123].tint = 35668;
    this.textures[124] = new Texture(124);
    this.textures[124].copyFrom(this.textures[59]);
    this.textures[124].frames[0] = 124;
    this.textures[124].tint = 10068;
    this.textures[125] = new Texture(125);
    this.textures[125].copyFrom(this.textures[59]);
    this.textures[125].frames[0] = 125;
    this.textures[125].tint = 39768;
    this.textures[126] = new Texture(126);
    this.textures[126].copyFrom(this.textures[59]);
    this.textures[126].frames[0] = 126;
    this.textures[126].tint = 35923;
    this.textures[127] = new Texture(127);
    this.textures[127].copyFrom(this.textures[59]);
    this.textures[127].frames[0] = 127;
    this.textures[127].tint = 54104;
    this.maxLoads = 128;
    this.loadBudget = 128;
  }
}
