/*
 * Shows a bar with a message and an undo button for the most recent action, holding that action's
 * token until it is undone or committed. A click on the button passes the token to onUndo, and
 * hiding the bar, whether by its timer, by a call or by a new token replacing it, passes any token
 * still pending to onCommit. The message and token can be saved to a Bundle and restored, which
 * shows the bar again.
 */
package com.obroria.jelly.util.undo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.TextView;

import com.obroria.jelly.plus.R;

public class UndoBar {

    private Handler handler = new Handler();
    /**
     * Posted by show after the resource delay; it fades the bar out, which commits the token
     * unless undo was clicked first.
     */
    private Runnable hideTask = new Runnable() {
        @Override
            public void run() {
            hide(false);
            }
    };
    UndoCallback listener;
    /**
     * Non-null while an action can still be undone; reset to null once it is handed to onUndo or
     * onCommit.
     */
    Parcelable undoToken;

    View view;
    private TextView messageView;
    private ViewPropertyAnimator animator;
    CharSequence undoMessage;

    public UndoBar(View parent, UndoCallback listener) {
        this.view = parent;
        this.animator = view.animate();
        this.listener = listener;

        // what's undo?
        this.messageView = (TextView) view.findViewById(R.id.undobar_message);

        // undo button is clicked
        view.findViewById(R.id.undobar_button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                UndoBar.this.listener.onUndo(undoToken);
                // Clearing the token before hiding stops the fade-out end from also committing it.
                undoToken = null;
                hide(false);
            }
        });

        // start hidden
        hide(true);
    }

    public void show(boolean immediate, CharSequence message,
                     Parcelable token) {
        // Reference comparison: a different pending token is committed before being replaced,
        // while showing the same token again only refreshes the message and timer.
        if (undoToken != null && undoToken != token) {
            listener.onCommit(undoToken);
        }
        undoToken = token;
        undoMessage = message;
        messageView.setText(undoMessage);

        // hide after a delay
        handler.removeCallbacks(hideTask);
        // Removing first restarts the countdown, so each show gets the full delay.
        handler.postDelayed(hideTask, view.getResources().getInteger(R.integer.undobar_hide_delay));

        view.setVisibility(View.VISIBLE);
        if (immediate) {
            view.setAlpha(1);
        } else {
            // setListener(null) drops any fade-out listener, so a hide still animating will not
            // hide the view or commit the new token when it ends.
            animator.alpha(1).setDuration(view.getResources().getInteger(
                    android.R.integer.config_shortAnimTime)).setListener(null);
        }
    }

    public void hide(boolean immediate) {
        handler.removeCallbacks(hideTask);
        if (immediate) {
            view.setVisibility(View.GONE);
            view.setAlpha(0);
            undoMessage = null;
            // no longer undo-able
            if (undoToken != null) {
                listener.onCommit(undoToken);
            }
            undoToken = null;
        } else {
            // Commit and reset wait until the fade ends, so the bar can still be undone while
            // fading.
            animator.alpha(0).setDuration(
                    view.getResources().getInteger(android.R.integer.config_shortAnimTime))
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            view.setVisibility(View.GONE);
                            undoMessage = null;
                            // no longer undo-able
                            if (undoToken != null) {
                                listener.onCommit(undoToken);
                            }
                            undoToken = null;
                        }
                    });
        }
    }

    /**
     * Lets a recreated screen show the bar again with the same pending token.
     */
    public void onSaveState(Bundle outState) {
        outState.putCharSequence("undo_message", undoMessage);
        outState.putParcelable("undo_token", undoToken);
    }

    public void onRestoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            undoMessage = savedInstanceState.getCharSequence("undo_message");
            undoToken = savedInstanceState.getParcelable("undo_token");

            // A restored bar appears without animation and gets a fresh hide delay.
            if (undoToken != null || !TextUtils.isEmpty(undoMessage)) {
                show(true, undoMessage, undoToken);
            }
        }
    }
}
