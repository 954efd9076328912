/*
 * An EditText that reads a font index from its XML Typeface attributes and applies the matching
 * cached typeface when it is built. Layout-editor previews skip the lookup. A missing attribute
 * falls back to index 0, and an index with no matching FontFamily makes fromIndex throw.
 */
package com.obroria.jelly.util.typeface;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.obroria.jelly.plus.R;

public class EditTextDefaultTypeface extends EditText {
    public EditTextDefaultTypeface(Context context, AttributeSet attrs) {
        super(context, attrs);

        if(!isInEditMode()) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Typeface);
            int fontFamily = 0;
            if(a != null) {
                fontFamily = a.getInt(0, 0);
                // Recycled right after the read because styled attribute arrays are pooled.
                a.recycle();
            }

            applyTypeface(context, FontFamily.fromIndex(fontFamily));
        }
    }

    private void applyTypeface(Context context, FontFamily fontFamily) {
        Typeface typeface = TypefaceCache.getTypeface(context, fontFamily);
        setTypeface(typeface);
    }
}
