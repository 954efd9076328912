/*
 * Typeface text views that apply the app's default text shadow as soon as they are built.
 */
package com.obroria.jelly.util.typeface;

import android.content.Context;
import android.util.AttributeSet;

import com.obroria.jelly.util.TextShadowUtils;

public class TextViewDefaultTypefaceShadow extends TextViewDefaultTypeface {
    public TextViewDefaultTypefaceShadow(Context context) {
        super(context);

        // This constructor, used from code, applies the shadow with no edit-mode check, unlike the
        // XML constructor below.
        TextShadowUtils.applyDefaultShadow(this);
    }

    public TextViewDefaultTypefaceShadow(Context context, AttributeSet attrs) {
        super(context, attrs);

        if(!isInEditMode()) {
            TextShadowUtils.applyDefaultShadow(this);
        }
    }
}
