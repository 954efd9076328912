/*
 * A typeface text view that reports its line count to one registered callback each time its size
 * changes to a non-empty area.
 */
package com.obroria.jelly.util.typeface;

import android.content.Context;
import android.util.AttributeSet;

public class TextViewDefaultTypefaceLineCountInformer extends TextViewDefaultTypeface {
    private LineCountCallback listener;

    public TextViewDefaultTypefaceLineCountInformer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(LineCountCallback listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Skipped while either dimension is zero, for example before the first layout or when
        // collapsed.
        if(w > 0 && h > 0 && listener != null) {
            listener.onLineCountChanged(getLineCount());
        }
    }
}
