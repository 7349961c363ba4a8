package com.taldavex.magina.autolayout;

/**
 * Stand-in for the screen-adaptation library's scale: screen pixels per design pixel.
 */
public class LayoutScale {
    static float scale = 1f;

    public static float getScale() {
        return scale;
    }
}
