/*
 * Collapses a row from its measured height toward nothing while fading it out over 300 ms.
 */
package com.obroria.jelly.util.anim;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class RowRemoveAnimation extends Animation {

    private final View row;
    private final int initialHeight;

    public RowRemoveAnimation(View row) {
        this.row = row;
        // The height is captured once here, so the row must already have been measured.
        this.initialHeight = row.getMeasuredHeight();
        setDuration(300);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        ViewGroup.LayoutParams params = row.getLayoutParams();
        if (params != null) {
            // Ends at 1 px; partway through, e.g. a 100 px row at time 0.25, gets 75 px.
            params.height = interpolatedTime >= 1f ? 1 : initialHeight - (int) (initialHeight * interpolatedTime);
            row.requestLayout();
        }
        row.setAlpha(1f - interpolatedTime);
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
