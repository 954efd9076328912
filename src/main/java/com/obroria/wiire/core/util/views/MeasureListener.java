/*
 * Callback receiving a view with its measured width and height.
 */
package com.obroria.wiire.core.util.views;

import android.view.View;

public interface MeasureListener {
    public void onViewMeasured(View view, int width, int height);
}
