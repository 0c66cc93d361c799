/*
 * Holds a texture definition and its decoded pixels. The reader constructor fills frames,
 * per-frame offsets and tints, scroll settings and a tint from an opcode stream, and copyFrom
 * clones a definition for a variant. load reads each frame image from an archive, tints its grey
 * palette entries, applies brightness and writes size*size colours, rescaling between 64 and 128
 * wide; scroll then rotates those pixels. As a LinkedNode it can sit in TextureManager's
 * NodeQueue.
 */
package app.render.texture;

import app.cache.LinkedNode;
import app.io.ByteReader;
import app.render.image.IndexedImage;
import app.util.ColorUtils;

import com.google.a.b.Archive;

public class Texture extends LinkedNode {

  public int id;
  /**
   * Archive entry numbers of the frame images; load reads each as the number plus ".dat".
   */
  protected int[] frames;
  private int[] frameOffsets;
  private int[] frameTimes;
  /**
   * One packed int per frame; load reads it for every frame, so opcode 7 must have been given.
   */
  private int[] frameTints;
  private int scrollSpeed;
  public int scrollMode;
  public int tint;
  /**
   * Null until load succeeds; TextureManager sets it back to null to drop a decoded texture.
   */
  public int[] pixels;
  private static int[] scratch;
  /**
   * Set when TextureManager hands out pixels and cleared after each scroll, so only textures
   * fetched since the last tick move.
   */
  public boolean inUse;
  public boolean opaque = false;

  Texture(int id) {
    this.id = id;
  }

  Texture(ByteReader reader) {
    this.inUse = false;
    // Opcode 3 must come before 4 to 7, whose arrays are sized by this count.
    int frameCount = 0;

    // Opcode-driven definition, terminated by opcode 0
    int opcode;
    while((opcode = reader.readByte()) != 0) {
      if(opcode == 1) {
        this.id = reader.readShort();
      } else if(opcode == 2) {
        this.opaque = reader.readByte() == 1;
      } else if(opcode == 3) {
        frameCount = reader.readByte();
      } else if(opcode == 4) {
        this.frames = new int[frameCount];

        for(int index = 0; index < frameCount; ++index) {
          this.frames[index] = reader.readShort();
        }
      } else if(opcode == 5 && frameCount > 1) {
        this.frameOffsets = new int[frameCount - 1];

        for(int index = 0; index < frameCount - 1; ++index) {
          this.frameOffsets[index] = reader.readByte();
        }
      } else if(opcode == 6 && frameCount > 1) {
        this.frameTimes = new int[frameCount - 1];

        for(int index = 0; index < frameCount - 1; ++index) {
          this.frameTimes[index] = reader.readByte();
        }
      } else if(opcode == 7) {
        this.frameTints = new int[frameCount];

        for(int index = 0; index < frameCount; ++index) {
          this.frameTints[index] = reader.readInt();
        }
      } else if(opcode == 8) {
        this.scrollSpeed = reader.readShort();
      } else if(opcode == 9) {
        this.scrollMode = reader.readShort();
      } else if(opcode == 10) {
        this.tint = reader.readColor();
      }
    }

    this.pixels = null;
  }

  /**
   * frames gets a new array, so a variant can change frames[0] without touching other's frames;
   * scalar fields are copied.
   */
  protected final void copyFrom(Texture other) {
    this.opaque = other.opaque;
    if(other.frames != null) {
      this.frames = new int[other.frames.length];

      for(int index = 0; index < other.frames.length; ++index) {
        this.frames[index] = other.frames[index];
      }
    }

    if(other.frameOffsets != null) {
      this.frameOffsets = other.frameOffsets;

      for(int index = 0; index < other.frameOffsets.length; ++index) {
        this.frameOffsets[index] = other.frameOffsets[index];
      }
    }

    if(other.frameTimes != null) {
      this.frameTimes = other.frameTimes;

      for(int index = 0; index < other.frameTimes.length; ++index) {
        this.frameTimes[index] = other.frameTimes[index];
      }
    }

    if(other.frameTints != null) {
      this.frameTints = other.frameTints;

      for(int index = 0; index < other.frameTints.length; ++index) {
        this.frameTints[index] = other.frameTints[index];
      }
    }

    this.scrollSpeed = other.scrollSpeed;
    this.scrollMode = other.scrollMode;
    this.tint = other.tint;
  }

  final boolean load(double brightness, int size, Archive source) {
    // Checks every frame entry first, so a missing one returns false before pixels is replaced.
    for(int frame : this.frames) {
      if(source.read(frame + ".dat") == null) {
        return false;
      }
    }

    int pixelCount = size * size;
    this.pixels = new int[pixelCount];

    for(int frameIndex = 0; frameIndex < this.frames.length; ++frameIndex) {
      IndexedImage image = new IndexedImage(source, String.valueOf(this.frames[frameIndex]), 0);
      image.setTransparentColor(255, 0, 255);
      image.prepare();
      byte[] indices = image.indices;
      int[] palette = image.palette;
      int frameTint = this.frameTints[frameIndex];
      // A high byte of 0x03 marks a tint applied to the grey palette entries
      if((frameTint & -16777216) == 50331648) {
        // Red and blue stay 16 bits apart and each product stays below 0x10000, so one multiply
        // scales both.
        int redBlue = frameTint & 16711935;
        int green = frameTint >> 8 & 255;

        for(int index = 0; index < palette.length; ++index) {
          int colour = palette[index];
          // True only when all three channels match: 0x808080 gives 0x8080 on both sides.
          if(colour >> 8 == (colour & 0xffff)) {
            int grey = colour & 255;
            // Each channel is scaled by grey/256: tint 0x03FF8040 with grey 128 gives 0x7F4020.
            palette[index] = redBlue * grey >> 8 & 16711935 | green * grey & 0xff00;
          }
        }
      }

      for(int index = 0; index < palette.length; ++index) {
        palette[index] = ColorUtils.adjustBrightness(palette[index], brightness);
      }

      int offset;
      if(frameIndex == 0) {
        offset = 0;
      } else {
        offset = this.frameOffsets[frameIndex - 1];
      }

      // Frames with a nonzero offset draw nothing; each frame with offset 0 overwrites the whole
      // array, so the last such frame is kept.
      if(offset == 0) {
        if(size == image.width) {
          for(int index = 0; index < pixelCount; ++index) {
            this.pixels[index] = palette[indices[index] & 255];
          }
        } else if(image.width == 64 && size == 128) {
          // Upscale a 64x64 image to 128x128
          int target = 0;

          for(int y = 0; y < size; ++y) {
            for(int column = 0; column < size; ++column) {
              // Each source pixel fills a 2x2 block: y 5, column 9 reads index 2*64+4 = 132.
              this.pixels[target++] = palette[indices[(y >> 1 << 6) + (column >> 1)] & 255];
            }
          }
        } else {
          if(image.width != 128 || size != 64) {
            this.pixels = null;
            throw new RuntimeException();
          }

          // Downscale a 128x128 image to 64x64
          int target = 0;

          for(int y = 0; y < size; ++y) {
            for(int column = 0; column < size; ++column) {
              // Samples every second pixel of every second row: y 3, column 5 reads 10+768 = 778.
              this.pixels[target++] = palette[indices[(column << 1) + (y << 1 << 7)] & 255];
            }
          }
        }
      }
    }

    return true;
  }

  /**
   * Assumes 4096 pixels (64 wide) or otherwise 128 wide. Wrapping with a mask needs a power-of-two
   * length. scratch is shared by all textures, is made anew for a texture of the other size, and
   * each pass swaps it with pixels.
   */
  final void scroll(int ticks) {
    if(this.pixels != null) {
      // Modes 1 and 3 scroll vertically, 2 and 4 horizontally
      if(this.scrollMode == 1 || this.scrollMode == 3) {
        if(scratch == null || scratch.length != this.pixels.length) {
          scratch = new int[this.pixels.length];
        }

        int size;
        if(this.pixels.length == 4096) {
          size = 64;
        } else {
          size = 128;
        }

        int length = this.pixels.length;
        // One row is size entries: size 64, speed 2, ticks 3 gives 384, six rows, and mode 3 makes
        // row 0 show old row 6.
        int offset = size * this.scrollSpeed * ticks;
        int mask = this.pixels.length - 1;
        if(this.scrollMode == 1) {
          // Mode 1 reads backwards; -384 & 4095 is 3712, so row 0 shows old row 58.
          offset = -offset;
        }

        for(int index = 0; index < length; ++index) {
          scratch[index] = this.pixels[index + offset & mask];
        }

        // The array handed out before this pass becomes scratch, so a caller still holding it may
        // see it overwritten by a later scroll.
        int[] previous = this.pixels;
        this.pixels = scratch;
        scratch = previous;
      }

      if(this.scrollMode == 2 || this.scrollMode == 4) {
        if(scratch == null || scratch.length != this.pixels.length) {
          scratch = new int[this.pixels.length];
        }

        int size;
        if(this.pixels.length == 4096) {
          size = 64;
        } else {
          size = 128;
        }

        int length = this.pixels.length;
        // Each row rotates by itself: speed 1, ticks 5 in mode 4 makes column c show old column
        // c+5 mod size.
        int offset = this.scrollSpeed * ticks;
        int mask = size - 1;
        if(this.scrollMode == 2) {
          // Mode 2 reverses it: with size 128, column 2 shows old column 125.
          offset = -offset;
        }

        for(int row = 0; row < length; row += size) {
          for(int column = 0; column < size; ++column) {
            scratch[row + column] = this.pixels[row + (column + offset & mask)];
          }
        }

        int[] previous = this.pixels;
        this.pixels = scratch;
        scratch = previous;
      }

    }
  }
  
  public final int getScrollSpeed()
  {
	  return this.scrollSpeed;
  }
}
