package net.runelite.api.hooks;

/**
 * Stand-in for the GPU renderer's draw callbacks, which are not rebuilt here: only the calls the
 * client makes.
 */
public interface DrawCallbacks {

    void draw(int overlayColor);
}
