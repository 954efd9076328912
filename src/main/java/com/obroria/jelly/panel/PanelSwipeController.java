/*
 * Moves a panel's view while it is dragged and decides where it goes on release. Drag calls set
 * the view's translation and record recent per-millisecond velocities. onDragEnd averages them and
 * tries, in order, a snap to the bounce point, a snap back to the offset, and a swipe off screen.
 * Each is accepted only if easing out at that speed arrives within its time limit; otherwise the
 * view flings with constant deceleration. Every animation posts settleRunnable for its end, and
 * onSettle either dismisses after a swipe out or slides to the nearer of offset and out target.
 * attachView must come before any drag.
 */
package com.obroria.jelly.panel;

import android.animation.TimeInterpolator;
import android.view.View;
import android.view.ViewPropertyAnimator;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.plus.R;

import java.util.ArrayList;

public class PanelSwipeController {
    private static final TimeInterpolator sigmoidInterpolator = new TimeInterpolator() {
        @Override
        public float getInterpolation(float input) {
            // The endpoints are returned exactly, because the logistic curve itself gives about
            // 0.0025 and 0.9975 there.
            if (input == 0 || input == 1) {
                return input;
            }

            // This is a logistic S-curve centred at 0.5 with slope factor 12.
            return (float) (1 / (1 + Math.exp(-(input - 0.5) * 12)));
        }
    };
    private static final TimeInterpolator easeOutInterpolator = new TimeInterpolator() {
        @Override
        public float getInterpolation(float input) {
            // Quadratic ease-out, 1-(1-t)^2, starts at slope 2 and ends at slope 0, so its average
            // speed is half the starting speed.
            return -(input - 1) * (input - 1) + 1;
        }
    };
    private float deceleration;
    private View view;
    private int direction;
    private float bounceDistance;
    private PanelFragment panel;
    private MotionState state = MotionState.Idle;
    private OutTargetProvider outTargetProvider;
    /**
     * Holds at most four recent velocities, in pixels per millisecond.
     */
    private ArrayList<Float> velocities = new ArrayList<Float>();
    private boolean horizontal;
    private long lastTime;
    private int offset;
    private Runnable settleRunnable = new Runnable() {
        @Override
        public void run() {
            onSettle();
        }
    };

    public void attachView(View view) {
        this.view = view;
        bounceDistance = view.getResources().getDimensionPixelSize(R.dimen.panel_overlay_bounce);
        // Deceleration is 0.05 px/ms² per density unit and is used only by flingTo.
        deceleration = 0.05f * view.getResources().getDisplayMetrics().density;
    }

    public void setPanel(PanelFragment panel) {
        this.panel = panel;
    }

    public void dragHorizontal(float offset) {
        horizontal = true;
        recordVelocity(offset, view.getTranslationX());
        view.setTranslationX(offset);
    }

    public void dragVertical(float offset) {
        horizontal = false;
        recordVelocity(offset, view.getTranslationY());
        view.setTranslationY(offset);
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setOutTargetProvider(OutTargetProvider provider) {
        this.outTargetProvider = provider;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void onDragStart() {
        velocities.clear();
        lastTime = System.currentTimeMillis();
        // Cancelling the pending settle keeps a panel grabbed mid-animation from being re-snapped
        // or dismissed when the old timer fires.
        AppServices.mainHandler.removeCallbacks(settleRunnable);
    }

    public void onDragEnd() {
        float velocity = averageVelocity();
        // State is reset so that a MovingOut from an earlier release does not carry over.
        state = MotionState.Idle;

        // The order matters: the bounce snap (250 ms limit) is tried first, then the offset snap
        // (300 ms), then the swipe out (600 ms).
        if (!trySnapToPanel(velocity) && !trySnapToOffset(velocity) && !trySwipeOut(velocity)) {
            flingTo(velocity);
        }
    }

    private void recordVelocity(float target, float current) {
        // The oldest sample is dropped when four are already kept, so the list is back to four
        // after the add.
        if (velocities.size() > 3) {
            velocities.remove(0);
        }

        // The divisor is at least 1 ms, so same-millisecond events cannot divide by zero. For
        // example, moving from 100 to 130 in 10 ms records 3 px/ms.
        float velocity = (target - current) / Math.max(1, System.currentTimeMillis() - lastTime);
        lastTime = System.currentTimeMillis();
        velocities.add(velocity);
    }

    private boolean trySnapToPanel(float velocity) {
        return animateTo(direction * bounceDistance + offset, velocity, 250);
    }

    private boolean trySnapToOffset(float velocity) {
        return animateTo(offset, velocity, 300);
    }

    private boolean trySwipeOut(float velocity) {
        boolean result = animateTo(outTargetProvider.getOutTarget(), velocity, 600);
        if (result)
            state = MotionState.MovingOut;

        return result;
    }

    private boolean animateTo(float target, float velocity, int maxDrafting) {
        // Easing out from speed v covers d in 2d/v. For example, d=200 at 2 px/ms takes 200 ms,
        // which fits the 250 ms limit. A velocity pointing away from the target gives a negative
        // time and is rejected, as is a zero velocity, unless the view is already at the target.
        long draftingTime = (long) ((target - (horizontal ? view.getTranslationX() : view.getTranslationY())) * 2 / velocity);
        if (draftingTime < 0 || draftingTime >= maxDrafting) {
            return false;
        }

        ViewPropertyAnimator animator = view.animate().setInterpolator(easeOutInterpolator).setDuration(draftingTime);
        state = MotionState.MovingToTarget;
        if (horizontal) {
            animator.translationX(target);
        } else {
            animator.translationY(target);
        }

        // The settle is timed to match the animation's duration.
        AppServices.mainHandler.postDelayed(settleRunnable, draftingTime);
        return true;
    }

    private void flingTo(float velocity) {
        // Stopping distance is v²/(2a): at 2 px/ms with density 2 (a = 0.1), that is 20 px.
        float flingDistance = (float) ((velocity * velocity) / (2 * deceleration));
        if (velocity < 0) {
            flingDistance = -flingDistance;
        }

        float current = horizontal ? view.getTranslationX() : view.getTranslationY();
        // The target is clamped between the bounce point and the out target. For Left with bounce
        // 20, offset 0 and width 400, that range is -400 to 20.
        float lowerLimit = direction < 0 ? direction * bounceDistance + offset : outTargetProvider.getOutTarget();
        float upperLimit = direction > 0 ? direction * bounceDistance + offset : outTargetProvider.getOutTarget();
        float target = Math.min(upperLimit, Math.max(lowerLimit, current + flingDistance));

        // The duration uses the unclamped distance, so a clamped fling spends its full time on a
        // shorter path.
        long draftingTime = (long) (2 * flingDistance / velocity);

        ViewPropertyAnimator animator = view.animate().setInterpolator(easeOutInterpolator).setDuration(draftingTime);
        state = MotionState.MovingToTarget;
        if (horizontal) {
            animator.translationX(target);
        } else {
            animator.translationY(target);
        }

        AppServices.mainHandler.postDelayed(settleRunnable, draftingTime);
    }

    /***
     * callback after animation finished. settle down to panel or out of screen
     */
    final void onSettle() {
        // A completed swipe out ends in dismissal rather than another slide.
        if (state == MotionState.MovingOut) {
            state = MotionState.Idle;
            panel.dismiss();
            return;
        }

        // The translation is truncated to whole pixels; exactly 0 counts as home, and the method
        // stops there.
        int distance = (int)(horizontal ? view.getTranslationX() : view.getTranslationY());
        int panelDistance = Math.abs(distance);
        if (panelDistance == 0) {
            state = MotionState.Idle;
            return;
        }

        int inTarget = offset;
        int outTarget = outTargetProvider.getOutTarget();
        int outDistance = Math.abs(distance - outTargetProvider.getOutTarget());

        // Example for a Left panel of width 400: at -150, the view is 150 from 0 versus 250 from
        // -400, so it returns to offset. At -300 it slides out.
        boolean isInDirection = panelDistance < outDistance;
        int target = isInDirection ? inTarget : outTarget;

        ViewPropertyAnimator animator = view.animate().setInterpolator(sigmoidInterpolator).setDuration(250);
        state = isInDirection ? MotionState.Idle : MotionState.MovingOut;

        if (horizontal) {
            animator.translationX(target);
        } else {
            animator.translationY(target);
        }

        // Only an outward slide schedules another settle, whose MovingOut branch then dismisses
        // the panel.
        if (state == MotionState.MovingOut) {
            AppServices.mainHandler.postDelayed(settleRunnable, 250);
        }
    }

    private float averageVelocity() {
        float sum = 0;
        for (Float v : velocities) {
            sum += v;
        }

        // With no samples, the average is 0.
        if (velocities.size() > 0) {
            return sum / velocities.size();
        } else {
            return sum;
        }
    }
}
