/*
 * A FrameLayout that reports each size change to one listener, passing itself. The only
 * constructor takes attributes, as used when inflating from XML.
 */
package com.obroria.wiire.core.util.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FrameLayoutSizeChangedInformer extends FrameLayout {
    private FrameLayoutSizeChangedListener listener;

    public FrameLayoutSizeChangedInformer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(FrameLayoutSizeChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (listener != null) {
            listener.onSizeChanged(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The listener is dropped on detach, so it must be set again if the view is attached
        // later.
        listener = null;

        super.onDetachedFromWindow();
    }
}
