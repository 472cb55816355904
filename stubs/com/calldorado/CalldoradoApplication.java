// Stand-in for the Calldorado SDK: the SDK's per-app singleton as the ad loaders use it (configs, consent, colour
// customisation, readiness). The stand-in is always ready, collects no ad consent and takes its accent colour
// from the app's theme.
package com.calldorado;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

import com.calldorado.configs.Configs;

public class CalldoradoApplication {
    private static CalldoradoApplication instance;

    private final Configs configs = new Configs();
    private final ColorCustomization colorCustomization = new ColorCustomization();

    public static synchronized CalldoradoApplication getInstance(Context context) {
        if (instance == null) {
            instance = new CalldoradoApplication();
        }
        return instance;
    }

    public Configs getConfigs() {
        return configs;
    }

    public ColorCustomization getColorCustomization() {
        return colorCustomization;
    }

    /** Ad consent is asked for before personalised ads; this stand-in never collects it. */
    public boolean isConsentRequired() {
        return true;
    }

    /** Runs the callback once the SDK is ready; the stand-in is ready at once. */
    public void whenReady(ReadyCallback callback) {
        callback.onDone();
    }

    public abstract static class ReadyCallback {
        public abstract void onDone();
    }

    public static class ColorCustomization {
        /** The theme's accent colour (android:colorAccent), black when the theme has none. */
        public int getAccentColor(Context context) {
            TypedValue value = new TypedValue();
            if (context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true)
                    && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                return value.data;
            }
            return Color.BLACK;
        }
    }
}
