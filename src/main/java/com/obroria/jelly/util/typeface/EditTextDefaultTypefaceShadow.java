/*
 * Adds the default shadow to the typeface edit text. The superclass constructor runs first, so the
 * font is set before the shadow, and previews skip both.
 */
package com.obroria.jelly.util.typeface;

import android.content.Context;
import android.util.AttributeSet;

import com.obroria.jelly.util.TextShadowUtils;

public class EditTextDefaultTypefaceShadow extends EditTextDefaultTypeface {
    public EditTextDefaultTypefaceShadow(Context context, AttributeSet attrs) {
        super(context, attrs);

        if(!isInEditMode()) {
            TextShadowUtils.applyDefaultShadow(this);
        }
    }
}
