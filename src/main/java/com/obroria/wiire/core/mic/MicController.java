/*
 * Runs the hold-to-talk microphone button. A press plays a sound, pulses the button, shows a hint
 * and schedules the recorder; dragging more than 80dp away cancels with a vibration, and lifting
 * stops a running recording or cancels a pending one. As RecorderListener it gets recorder events:
 * onStarted shows the recording UI and starts a 100 ms timer loop, onError marks a cancel, and
 * onRecordingFinished sends the file through the addon. Views are held weakly and found by id each
 * time, so the UI helpers do nothing once the container is gone.
 */
package com.obroria.wiire.core.mic;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obroria.wiire.core.ColorResources;
import com.obroria.wiire.core.LayoutIds;
import com.obroria.wiire.core.ResourceIds2;
import com.obroria.wiire.core.SoundIds;
import com.obroria.wiire.core.StringIds;
import com.obroria.wiire.core.Wiire;
import com.obroria.wiire.core.util.DurationFormatter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.lang.ref.WeakReference;

public class MicController implements RecorderListener {

    Context context;
    AudioRecorder recorder;
    /**
     * Held weakly so the controller does not keep the inflated layout alive; read it through
     * getContainer.
     */
    private WeakReference<View> containerRef;
    float startX;
    float startY;
    boolean touching;
    private float cancelDistance;
    /**
     * Set on release: true when the finger lifted before recording had begun, which tells
     * hideRecordingUi to skip the canceled message.
     */
    boolean recordingFinished;
    private boolean canceled;
    private long recordStartTime;
    private MicAddon addon;
    /**
     * Fades the status from its current alpha to transparent over 300 ms; showStatus removes
     * pending runs.
     */
    private Runnable hideStatusRunnable = new Runnable() {
        @Override
        public void run() {
            View statusView = getStatusView();
            if (statusView != null) {
                ObjectAnimator.ofFloat(statusView, "alpha", ViewHelper.getAlpha(statusView), 0).setDuration(300).start();
            }
        }
    };

    public MicController(Context context, MicAddon addon) {
        this.context = context;
        this.addon = addon;
        recorder = new AudioRecorder(context, this);
        // 80dp in pixels, e.g. 160px at density 2.
        cancelDistance = context.getResources().getDisplayMetrics().density * 80;
    }

    public View inflateView() {

        View v = getContainer();
        // Inflates only when no earlier container is still alive; otherwise that view and its
        // listener are reused.
        if (v == null) {

            // The keyboard container supplies layout parameters but the view is not attached here;
            // the context must be an Activity.
            v = LayoutInflater.from(context).inflate(LayoutIds.w_chat_addon_keyboard_mic,
                    (ViewGroup) ((Activity) context).findViewById(ResourceIds2.w_chat_input_bar_keyboard_container), false);
            containerRef = new WeakReference<>(v);

            final View button = v.findViewById(ResourceIds2.w_chat_addon_keyboard_mic_button);
            final MicAmplitudeView amplitudeView = (MicAmplitudeView) v.findViewById(ResourceIds2.w_chat_addon_keyboard_mic_amplitude_view);
            // The status starts invisible until showStatus raises it.
            ViewHelper.setAlpha(getStatusView(), 0);

            recorder.setAmplitudeView(amplitudeView);

            button.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        Wiire.soundPlayer.play(SoundIds.w_mic_record);
                        animateButton(button);
                        // The idle circle is 1.5 times the button's half-width, e.g. 75px for a
                        // 100px button.
                        amplitudeView.setZeroAmpSize(button.getWidth() / 2 * 1.5f);
                        touching = true;
                        startX = event.getX();
                        startY = event.getY();
                        showStatus(StringIds.w_mic_hold_to_talk, context.getResources().getColor(ColorResources.w_mic_status_bar_color), true);
                        recorder.scheduleStart();
                    } else if (touching) {
                        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                            // Dragging too far from the touch-down point cancels the recording
                            if (isOutsideCancelArea(event)) {
                                recordingFinished = false;
                                touching = false;
                                recorder.cancel();
                                vibrate2();
                            }
                        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                            // Read before stop or cancel changes the recorder's state.
                            recordingFinished = !recorder.isRecording();
                            if (recorder.isRecording()) {
                                recorder.stop();
                            } else {
                                recorder.cancel();
                            }
                        } else if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                            recorder.cancel();
                        }
                    }
                    // Consuming every event keeps the rest of the gesture coming to this button.
                    return true;
                }
            });
        }
        return v;
    }


    private void animateButton(final View button) {
        AnimatorSet animatorSet1 = new AnimatorSet();
        // Both axes swell to 1.3 and back together over 500 ms.
        animatorSet1.play(ObjectAnimator.ofFloat(button, "scaleX", 1f, 1.3f, 1f).setDuration(500))
                .with(ObjectAnimator.ofFloat(button, "scaleY", 1f, 1.3f, 1f).setDuration(500));
        animatorSet1.start();
    }

    /**
     * Abandons the press, so later move and up events are ignored until the next press.
     */
    public void releaseTouch() {
        touching = false;
        recorder.cancel();
    }

    @Override
    public void onStarted() {
        showRecordingUi();
        recordStartTime = System.currentTimeMillis();
        Wiire.mainHandler.post(timerRunnable);
    }

    @Override
    public void onError(Error error) {
        // Marks the stop as a cancel so hideRecordingUi can show the canceled status.
        canceled = true;
        hideRecordingUi();
        Wiire.soundPlayer.play(SoundIds.w_mic_cancel);
        // A null error gets only the cancel sound and status, with no toast.
        if (error != null) {
            Toast.makeText(context, StringIds.w_error_recording_audio, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRecordingFinished(String uri) {
        canceled = false;
        hideRecordingUi();
        Wiire.soundPlayer.play(SoundIds.w_mic_done);
        addon.sendAudio(uri);
        // Posted without delay, so the status fades out as soon as the item has been sent.
        Wiire.mainHandler.post(hideStatusRunnable);
    }

    private boolean isOutsideCancelArea(MotionEvent event) {
        // Straight-line distance from the touch-down point; a move of (60, 80)px is 100px, which
        // cancels at density 1.
        return Math.sqrt((event.getX() - startX) * (event.getX() - startX) + (event.getY() - startY) * (event.getY() - startY)) > cancelDistance;
    }

    private void showRecordingUi() {
        showStatus(StringIds.w_mic_swipe_to_cancel, context.getResources().getColor(ColorResources.w_mic_status_bar_color), false);
        setAmplitudeVisibility(View.VISIBLE);
        setButtonPressed(true);
    }

    private void hideRecordingUi() {
        // Shows the canceled status for any error or cancel except one that follows a release
        // before recording began.
        if (!recordingFinished && canceled) {
            showStatus(StringIds.w_mic_recording_was_canceled, context.getResources().getColor(ColorResources.w_mic_status_bar_color_canceled), true);
        }
        setAmplitudeVisibility(View.INVISIBLE);
        setButtonPressed(false);
    }

    private void setAmplitudeVisibility(final int visibility) {
        View amp = getAmplitudeView();
        if (amp != null) {
            amp.setVisibility(visibility);
        }
    }

    private void setButtonPressed(boolean pressed) {
        View button = getButton();
        if (button != null) {
            button.setPressed(pressed);
        }
    }

    final void showStatus(int stringId, int color, boolean autoHide) {
        // Removing a pending hide keeps an earlier auto-hide from fading this new message.
        Wiire.mainHandler.removeCallbacks(hideStatusRunnable);
        final TextView statusView = getStatusView();
        if (statusView != null) {
            float alpha = ViewHelper.getAlpha(statusView);
            if (alpha != 1) {
                // A zero-length animator puts alpha back to 1 at once when a fade has left it
                // lower.
                ObjectAnimator.ofFloat(statusView, "alpha", alpha, 1).setDuration(0).start();
            }
            statusView.setText(stringId);
            statusView.setBackgroundColor(color);
            if (autoHide) {
                // Auto-hide after 2 seconds.
                Wiire.mainHandler.postDelayed(hideStatusRunnable, 2000);
            }
        }
    }

    /**
     * Reschedules itself every 100 ms while recording; once the recorder stops, it clears the
     * text, hides the timer's parent and stops.
     */
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            TextView timerView = getTimerView();
            if (timerView != null) {
                if (recorder.isRecording()) {
                    timerView.setText(formatElapsed());
                    Wiire.mainHandler.postDelayed(timerRunnable, 100);
                    ((View) timerView.getParent()).setVisibility(View.VISIBLE);
                } else {
                    timerView.setText("");
                    ((View) timerView.getParent()).setVisibility(View.INVISIBLE);
                }
            }
        }
    };

    private View getContainer() {
        return containerRef != null ? containerRef.get() : null;
    }

    private View getAmplitudeView() {
        View container = getContainer();
        return container != null ? container.findViewById(ResourceIds2.w_chat_addon_keyboard_mic_amplitude_view) : null;
    }

    private View getButton() {
        View container = getContainer();
        return container != null ? container.findViewById(ResourceIds2.w_chat_addon_keyboard_mic_button) : null;
    }

    final TextView getStatusView() {
        View container = getContainer();
        return container != null ? (TextView) container.findViewById(ResourceIds2.w_chat_addon_keyboard_mic_status_textview) : null;
    }

    final TextView getTimerView() {
        View container = getContainer();
        return container != null ? (TextView) container.findViewById(ResourceIds2.w_chat_addon_keyboard_mic_timer_textview) : null;
    }

    final String formatElapsed() {
        // The value is elapsed milliseconds, passed on unchanged.
        int seconds = (int) (System.currentTimeMillis() - recordStartTime);
        return DurationFormatter.formatDuration(seconds);
    }

    final void vibrate2() {
        if (hasStoragePermission()) {
            Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // A 100 ms buzz confirms the drag-cancel.
            v.vibrate(100);
        }
    }

    private boolean hasStoragePermission() {
        // A grant to either this process or the calling process passes the check.
        return context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
    }
}
