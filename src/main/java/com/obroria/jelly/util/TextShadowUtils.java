/*
 * Sets a text shadow on a TextView, converting radius and offsets from dp to pixels with the
 * screen density.
 */
package com.obroria.jelly.util;

import android.graphics.Color;
import android.widget.TextView;

public class TextShadowUtils {

    private static final int SHADOW_COLOR = Color.argb(128, 0, 0, 0);

    public static void applyShadow(TextView textView, float radius, float offset) {
        float density = textView.getResources().getDisplayMetrics().density;
        textView.setShadowLayer(radius * density, offset * density, offset * density, SHADOW_COLOR);
    }

    public static void applyDefaultShadow(TextView textView) {
        // Gives a 1 dp radius and a 0.5 dp offset on both axes, in the half-transparent black
        // colour.
        applyShadow(textView, 1f, 0.5f);
    }

    public static void applyScaledShadow(TextView textView, int color) {
        float density = textView.getResources().getDisplayMetrics().density;
        textView.setShadowLayer(density, 0f, density, color);
    }
}
