package com.taldavex.magina.autolayout;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Stand-in for the screen-adaptation library: it keeps the design size and works out the scale
 * of the screen against it.
 */
public class AutoLayout {

    public enum Orientation { LANDSCAPE, PORTRAIT }

    private static int screenWidth;
    private static int screenHeight;

    public static void init(Context context, int designWidth, int designHeight) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = Math.max(metrics.widthPixels, metrics.heightPixels);
        screenHeight = Math.min(metrics.widthPixels, metrics.heightPixels);
        setSize(designHeight, designWidth, Orientation.LANDSCAPE);
    }

    /** The design size, as its short and long side, in the given orientation. */
    public static void setSize(int shortSide, int longSide, Orientation orientation) {
        if (screenWidth == 0 || screenHeight == 0) {
            return;
        }
        boolean landscape = orientation == Orientation.LANDSCAPE;
        float width = landscape ? longSide : shortSide;
        float height = landscape ? shortSide : longSide;
        float screenW = landscape ? screenWidth : screenHeight;
        float screenH = landscape ? screenHeight : screenWidth;
        LayoutScale.scale = Math.min(screenW / width, screenH / height);
    }
}
