/*
 * Adds the app's default text shadow, through TextShadowUtils, on top of
 * EditTextLineCountInformer. Layout-editor previews skip the shadow.
 */
package com.obroria.jelly.util.typeface;

import android.content.Context;
import android.util.AttributeSet;

import com.obroria.jelly.util.TextShadowUtils;

public class EditTextDefaultTypefaceLineCountInformerShadow extends EditTextLineCountInformer {
    public EditTextDefaultTypefaceLineCountInformerShadow(Context context, AttributeSet attrs) {
        super(context, attrs);

        if(!isInEditMode()) {
            TextShadowUtils.applyDefaultShadow(this);
        }
    }
}
