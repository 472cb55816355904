// Stand-in for the Calldorado SDK: colour helper used by the native ad layout.
package com.calldorado.util;

import android.graphics.Color;

public class CustomizationUtil {
    /** The colour with its brightness (HSV value) multiplied by factor. */
    public static int darkenColor(int color, float factor) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= factor;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }
}
