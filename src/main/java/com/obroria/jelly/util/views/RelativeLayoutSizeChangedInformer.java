/*
 * A RelativeLayout that tells one registered callback after each size change. It passes itself so
 * the callback can read the new dimensions.
 */
package com.obroria.jelly.util.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RelativeLayoutSizeChangedInformer extends RelativeLayout {
    private SizeChangedCallback listener;

    public RelativeLayoutSizeChangedInformer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(SizeChangedCallback listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if(listener != null) {
            listener.onSizeChanged(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Dropped on detach so the detached layout neither calls back nor keeps its listener
        // reachable. After reattaching, setListener must be called again.
        listener = null;

        super.onDetachedFromWindow();
    }
}
