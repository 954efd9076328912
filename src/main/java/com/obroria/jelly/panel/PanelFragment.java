/*
 * Base fragment for a slide-in panel whose activity implements PanelHost. When its view is
 * created, it wires the knob to the container so that dragging moves the panel. It also turns the
 * first touch on the dismiss view into a dismissal and posts its enter step to the main handler.
 * Dismissal waits for the subclass's dismiss delay, then asks the host's PanelManager to remove
 * this fragment. Once dismissing has started, setVisibleAnimated schedules nothing more.
 */
package com.obroria.jelly.panel;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.plus.R;

public abstract class PanelFragment extends Fragment {
    protected PanelKnob knob;
    private boolean dismissing;
    private Runnable exitRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibleAnimated(false);
        }
    };
    private Runnable enterRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibleAnimated(true);
        }
    };
    private Runnable removeRunnable = new Runnable() {
        @Override
        public void run() {
            // A null or non-PanelHost activity fails the instanceof check, so a post that runs
            // after detach does nothing.
            if (getActivity() instanceof PanelHost) {
                ((PanelHost) getActivity()).getPanelManager().removePanel(PanelFragment.this);
            }
        }
    };

    private Runnable hiddenRunnable = new Runnable() {
        @Override
        public void run() {
            if (getActivity() instanceof PanelHost) {
                ((PanelHost) getActivity()).getPanelManager().onPanelHidden(PanelFragment.this);
            }
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Layouts without a knob or a dismiss view are accepted, since each wiring step checks for
        // null first.
        knob = (PanelKnob) view.findViewById(R.id.panel_knob);
        if (knob != null) {
            knob.setMovingView(view.findViewById(R.id.panel_container));
            knob.setPanelFragment(this);
        }

        final View dismissView = view.findViewById(R.id.panel_dismiss_view);
        if (dismissView != null) {
            dismissView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    dismiss();
                    // The listener removes itself so that a stream of touch events triggers
                    // dismiss only once. Returning false leaves the event unconsumed.
                    dismissView.setOnTouchListener(null);
                    return false;
                }
            });
        }

        // Posting defers the enter step until view creation has returned.
        AppServices.mainHandler.post(enterRunnable);
    }

    public void dismiss() {
        // The flag is set before scheduling so that any later setVisibleAnimated calls are
        // ignored. Removal then waits getDismissDelay milliseconds.
        dismissing = true;
        int time = getDismissDelay();
        AppServices.mainHandler.postDelayed(removeRunnable, time);
    }

    public void setVisibleAnimated(boolean visible) {
        if (!dismissing) {
            if (visible) {
                // With no view yet, the step is posted with zero delay.
                int time = getView() != null ? getShowDelay() : 0;
                AppServices.mainHandler.postDelayed(exitRunnable, time);
            } else {
                int time = getView() != null ? getHideDelay() : 0;
                AppServices.mainHandler.postDelayed(hiddenRunnable, time);
            }
        }
    }

    /**
     * Delays are in milliseconds, as passed to postDelayed.
     */
    protected abstract int getDismissDelay();
    protected abstract int getShowDelay();
    protected abstract int getHideDelay();
}
