/*
 * Supplies the fixed height spans and formats inch counts, either as feet and inches alone or,
 * through a string resource, together with centimetres.
 */
package com.obroria.jelly.util;

import android.content.Context;

import com.obroria.jelly.plus.R;

public class HeightUtils {

    private static final HeightRange[] RANGES = {
            new HeightRange(60, 63),
            new HeightRange(64, 67),
            new HeightRange(68, 71),
            new HeightRange(72, 75),
            new HeightRange(76, 80),
    };

    public static HeightRange[] getHeightRanges() {
        return RANGES;
    }

    static String formatFeet(int inches) {
        // Integer division splits the inches, e.g. 70 gives 5'10".
        return (inches / 12) + "'" + (inches % 12) + "\"";
    }

    public static String formatHeight(Context context, int inches) {
        if (inches <= 0) {
            return null;
        }
        // Centimetres are rounded, e.g. 70 inches times 2.54 is 177.8, shown as 178.
        return context.getString(R.string.height_format, formatFeet(inches), Math.round(inches * 2.54f));
    }
}
