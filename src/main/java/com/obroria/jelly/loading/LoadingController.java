/*
 * Wraps a single progress dialog for an activity: it is created lazily as indeterminate and not
 * cancelable, reused by every show, which only swaps its message, and dismissed by hide.
 * showLoading and hideLoading only forward to show and hide.
 */
package com.obroria.jelly.loading;

import android.app.Activity;
import android.app.ProgressDialog;

public class LoadingController {

    private final Activity activity;
    private ProgressDialog dialog;

    public LoadingController(Activity activity) {
        this.activity = activity;
    }

    public void show(int messageId) {
        show(activity.getString(messageId));
    }

    public void show(String message) {
        // A finishing activity can't host a new dialog, so the call returns without creating or
        // showing anything.
        if (activity.isFinishing()) {
            return;
        }
        if (dialog == null) {
            dialog = new ProgressDialog(activity);
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
        }
        dialog.setMessage(message);
        // Repeated show calls only replace the message, so dialogs never stack.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void hide() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void showLoading(int messageId) {
        show(messageId);
    }

    public void showLoading(String message) {
        show(message);
    }

    public void hideLoading() {
        hide();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
