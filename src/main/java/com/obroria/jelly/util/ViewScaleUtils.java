/*
 * Drives scale animations on views through their ViewPropertyAnimator: bounces that grow and then
 * settle back to normal size, a grow-then-vanish exit, an instant scale, and a press effect tied
 * to a touch slop detector. Each animating method cancels the running animation first, so the new
 * one starts from the current scale. Most of the methods return how long their animation runs, in
 * milliseconds.
 */
package com.obroria.jelly.util;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import com.obroria.jelly.util.touch.CancelListener;
import com.obroria.jelly.util.touch.TouchSlopDetector;

public class ViewScaleUtils {

    /**
     * Milliseconds per phase; the two-phase bounces report twice this.
     */
    private static final int BOUNCE_DURATION = 150;

    public static int bounce(View view) {
        return bounce(view, 1.1f);
    }

    public static int bounce(final View view, float scale) {
        view.animate().cancel();
        // The settle phase is queued in the end action, so it starts only after the grow phase
        // finishes; OvershootInterpolator carries it past 1 before it comes to rest.
        view.animate().scaleX(scale).scaleY(scale).setInterpolator(new DecelerateInterpolator())
                .setDuration(BOUNCE_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.animate().scaleX(1f).scaleY(1f).setInterpolator(new OvershootInterpolator())
                        .setDuration(BOUNCE_DURATION);
            }
        });
        // A 150 ms grow plus a 150 ms settle gives 300.
        return BOUNCE_DURATION * 2;
    }

    public static int bounceScaled(final View view, float scale) {
        view.animate().cancel();
        // Grows relative to the current scale, e.g. 0.9 times 1.1 gives 0.99, while the end action
        // always returns to 1.
        view.animate().scaleX(view.getScaleX() * scale).scaleY(view.getScaleY() * scale)
                .setInterpolator(new DecelerateInterpolator()).setDuration(BOUNCE_DURATION)
                .withEndAction(new Runnable() {
            @Override
            public void run() {
                view.animate().scaleX(1f).scaleY(1f).setInterpolator(new OvershootInterpolator())
                        .setDuration(BOUNCE_DURATION);
            }
        });
        return BOUNCE_DURATION * 2;
    }

    public static int bounceWithScale(View view, float scale) {
        view.animate().cancel();
        // A single settle phase to scale 1, so one phase duration is returned.
        view.animate().scaleX(1f).scaleY(1f).setInterpolator(new OvershootInterpolator())
                .setDuration(BOUNCE_DURATION);
        return BOUNCE_DURATION;
    }

    public static int bounceOut(final View view) {
        view.animate().cancel();
        view.animate().scaleX(1.2f).scaleY(1.2f).setInterpolator(new DecelerateInterpolator())
                .setDuration(BOUNCE_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                // Shrinks to 0, which leaves the view invisible but still taking space in the
                // layout.
                view.animate().scaleX(0f).scaleY(0f).setInterpolator(new AccelerateInterpolator())
                        .setDuration(BOUNCE_DURATION);
            }
        });
        return BOUNCE_DURATION * 2;
    }

    public static void scaleView(View view, float scale) {
        // Cancelling first stops a running animation from overwriting the scale set here.
        view.animate().cancel();
        view.setScaleX(scale);
        view.setScaleY(scale);
    }

    /**
     * On touch down the view scales to the given factor, and it eases back to 1 when the detector
     * reports a cancel; every event is passed to the detector and consumed.
     */
    @SuppressLint("ClickableViewAccessibility")
    public static void attachScaleTouch(final View view, final float scale, final TouchSlopDetector detector) {
        detector.setCancelListener(new CancelListener() {
            @Override
            public void onCancel() {
                view.animate().scaleX(1f).scaleY(1f).setDuration(BOUNCE_DURATION);
            }
        });
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    v.animate().cancel();
                    v.animate().scaleX(scale).scaleY(scale).setInterpolator(new DecelerateInterpolator())
                            .setDuration(BOUNCE_DURATION);
                }
                detector.onTouchEvent(event);
                // Returning true keeps the rest of the gesture's events coming to this listener.
                return true;
            }
        });
    }
}
