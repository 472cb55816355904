// Stand-in for the Calldorado SDK: view helper used by the native ad layout.
package com.calldorado.util;

import android.graphics.drawable.Drawable;

public class ViewUtil {
    /** Tints the drawable with the colour; a missing drawable is left alone. */
    public static void tintDrawable(Drawable drawable, int color) {
        if (drawable != null) {
            drawable.mutate().setTint(color);
        }
    }
}
