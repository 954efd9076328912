/*
 * A text span that puts a given Typeface on the paint for both drawing and measuring, so measured
 * widths match the drawn glyphs. If the paint already had bold or italic that the new typeface
 * lacks, the span fakes those styles instead of dropping them.
 */
package com.obroria.jelly.util.typeface;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class CustomTypefaceSpan extends TypefaceSpan {
    private final Typeface typeface;

    public CustomTypefaceSpan(String family, Typeface typeface) {
        super(family);

        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyStyle(ds, typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyStyle(paint, typeface);
    }

    private static void applyStyle(Paint paint, Typeface typeface) {
        Typeface oldStyle = paint.getTypeface();
        int oldStyleValue = oldStyle == null ? 0 : oldStyle.getStyle();
        // Styles the old paint had that the new typeface lacks: old BOLD_ITALIC (3) with a new
        // BOLD (1) gives 3 & ~1 = 2, so only italic is faked.
        int stylesToAdd = oldStyleValue & ~typeface.getStyle();

        if((stylesToAdd & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if((stylesToAdd & Typeface.ITALIC) != 0) {
            // A negative horizontal skew slants the glyphs to imitate italic.
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(typeface);
    }
}
