/*
 * Decides whether a touch sequence is a tap. Tracking starts on down; a move beyond the slop on
 * either axis, or a system cancel, stops it and calls the optional CancelListener; an up while
 * still tracking calls the TapListener. The owner must forward each MotionEvent to onTouchEvent.
 */
package com.obroria.jelly.util.touch;

import android.content.Context;
import android.view.MotionEvent;

public class TouchSlopDetector {

    private TapListener tapListener;
    private CancelListener listener;

    private boolean tracking;
    private float downX;
    private float downY;
    private float slopPx;

    public TouchSlopDetector(Context context, TapListener tapListener) {
        this.tapListener = tapListener;

        float dp = 10;
        float scale = context.getResources().getDisplayMetrics().density;
        // This converts 10 dp to pixels, so a density of 2.0 gives 20 px.
        this.slopPx = dp * scale;
    }

    public void setCancelListener(CancelListener l) {
        this.listener = l;
    }

    public void onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            this.tracking = true;
            downX = ev.getX();
            downY = ev.getY();
        }
        else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            if (this.tracking) {
                float deltaX = Math.abs(downX - ev.getX());
                float deltaY = Math.abs(downY - ev.getY());

                // The axes are tested separately, so a diagonal move of 15 px on each axis still
                // counts as a tap with a 20 px slop.
                if (deltaX > slopPx || deltaY > slopPx) {
                    this.tracking = false;
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
            }
        }
        else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            if (this.tracking) {
                tapListener.onTap();
            }
        }
        else if (ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            // onCancel fires here even if tracking had already stopped after an earlier slop
            // cancel.
            this.tracking = false;
            if (listener != null) {
                listener.onCancel();
            }
        }
    }

    public boolean isTracking() {
        return tracking;
    }
}
