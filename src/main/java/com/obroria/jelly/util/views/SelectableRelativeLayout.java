/*
 * A touchable tile that shrinks while pressed and toggles a selection overlay on a long press.
 * When an edit-mode checker reports edit mode, a tap also toggles the overlay; otherwise a tap
 * performs a normal click. The long press is a task delayed on the shared main handler, and
 * release or any selection change cancels it. Each selection change fades the child with id
 * selected_overlay and notifies one listener.
 */
package com.obroria.jelly.util.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.RelativeLayout;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.plus.R;

public class SelectableRelativeLayout extends RelativeLayout {
    private SelectionListener listener;
    private EditModeChecker editModeInformer;
    /**
     * selected holds the layout's own selection state in place of View's. longPressed records that
     * the current press has already toggled selection.
     */
    boolean selected, longPressed;

    private Runnable longPressTask = new Runnable() {
        @Override
        public void run() {
            performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            longPressed = true;
            // Toggles selection while the finger is still down. The later ACTION_UP then does
            // nothing because longPressed is set.
            setSelectedWithAnimation(!selected, true);
            animate().scaleX(1f).setDuration(300);
            animate().scaleY(1f).setDuration(300);
        }
    };

    public SelectableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false here means a non-clickable layout receives no further events of the
        // gesture.
        if(!isClickable()) {
            return false;
        }

        if(ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            longPressed = false;
            animate().scaleX(0.9f).setDuration(300);
            animate().scaleY(0.9f).setDuration(300);
            // Removing first leaves at most one pending task if a new press starts before the old
            // task has run.
            AppServices.mainHandler.removeCallbacks(longPressTask);
            // Fires after 350 ms of holding unless a release, a cancel or a selection change
            // removes it first.
            AppServices.mainHandler.postDelayed(longPressTask, 350);
        } else if(ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            if(!longPressed) {
                animate().scaleX(1f).setDuration(300);
                animate().scaleY(1f).setDuration(300);
                AppServices.mainHandler.removeCallbacks(longPressTask);

                // A cancel only restores the scale. Only a real release toggles selection or
                // clicks.
                if(ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    if(editModeInformer != null && editModeInformer.isEditMode()) {
                        setSelectedWithAnimation(!selected, true);
                        playSoundEffect(SoundEffectConstants.CLICK);
                    } else {
                        performClick();
                    }
                }
            }
        }

        return true;
    }

    public void setSelectedWithAnimation(boolean selected, boolean animate) {
        // Every call cancels a pending long press, even when the value does not change.
        AppServices.mainHandler.removeCallbacks(longPressTask);
        if(selected != this.selected) {
            this.selected = selected;
            // Looks up the child with id selected_overlay on each change. Alpha 1 shows it and 0
            // hides it.
            View selectOverlay = findViewById(R.id.selected_overlay);
            if(animate) {
                selectOverlay.animate().alpha(selected ? 1f : 0f).setDuration(300);
            } else {
                selectOverlay.setAlpha(selected ? 1f : 0f);
            }

            if(listener != null) {
                listener.onSelectionChanged(this);
            }
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // Routes the framework's setSelected through the custom state without animation, so those
        // callers also update the overlay and notify the listener.
        setSelectedWithAnimation(selected, false);
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    public void setEditModeInformer(EditModeChecker editModeInformer) {
        this.editModeInformer = editModeInformer;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cleared on detach, so later selection changes notify no one until setListener is called
        // again.
        listener = null;

        super.onDetachedFromWindow();
    }
}
