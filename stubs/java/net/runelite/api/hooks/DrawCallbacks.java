package net.runelite.api.hooks;

import scene.model.Model;

/**
 * Stand-in for the GPU renderer's draw callbacks, which are not rebuilt here: only the calls the
 * client makes.
 */
public interface DrawCallbacks {

    void draw(int overlayColor);

    void draw(Model model, int orientation, int pitchSin, int pitchCos, int yawSin, int yawCos, int x, int y, int z, long hash);

    /**
     * True when the renderer has drawn the face, so the software rasterizer skips it.
     */
    boolean drawFace(Model model, int face);
}
