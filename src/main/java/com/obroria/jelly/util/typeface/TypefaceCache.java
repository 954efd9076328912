/*
 * Loads font files from the app's assets on first request and keeps one Typeface and one span per
 * FontFamily in static maps, so later lookups return the same objects. A span lookup calls the
 * typeface lookup, so asking for a span also fills the typeface cache.
 */
package com.obroria.jelly.util.typeface;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class TypefaceCache {
    /**
     * Indexed by FontFamily.index, so this order must follow the enum's numbering: index 3 maps to
     * the bold Helvetica file.
     */
    private static String[] fontFileNames = {
            "HelveticaLTStd-Light.otf",
            "Pacifico.ttf",
            "HelveticaLTStd-BoldObl.otf",
            "HelveticaLTStd-Bold.otf",
            "HelveticaLTStd-Roman.otf",
            "HelveticaNeue.ttf",
            "HelveticaNeue_LT.ttf",
            "Seravek.ttf",
            "HelveticaOblique.ttf",
    };

    private static HashMap<FontFamily, Typeface> typefaceCache = new HashMap<FontFamily, Typeface>();
    private static HashMap<FontFamily, CustomTypefaceSpan> spanCache = new HashMap<FontFamily, CustomTypefaceSpan>();

    public static Typeface getTypeface(Context context, FontFamily fontFamily) {
        // A family is loaded only the first time it is asked for, and each later call reads the
        // stored instance.
        if(typefaceCache.get(fontFamily) == null) {
            typefaceCache.put(fontFamily, Typeface.createFromAsset(context.getAssets(), fontFileNames[fontFamily.index]));
        }

        return typefaceCache.get(fontFamily);
    }

    public static CustomTypefaceSpan getTypefaceSpan(Context context, FontFamily fontFamily) {
        if(spanCache.get(fontFamily) == null) {
            // The span's family name is just the index as text, such as "3" for HelveticaLTBold.
            // Drawing uses the stored typeface, not this name.
            spanCache.put(fontFamily, (new CustomTypefaceSpan("" + fontFamily.index, getTypeface(context, fontFamily))));
        }

        return spanCache.get(fontFamily);
    }
}
