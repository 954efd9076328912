// Stand-in for the Facebook SDK 3 com.facebook.widget.WebDialog (not served): no web page can be shown, so showing it completes with an error.
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.Session;

public class WebDialog extends Dialog {

    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    private final OnCompleteListener listener;

    WebDialog(Context context, OnCompleteListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void show() {
        if (listener != null) {
            listener.onComplete(null, new FacebookException("Facebook dialogs are not available"));
        }
    }

    public static class RequestsDialogBuilder {
        private final Context context;
        private OnCompleteListener listener;

        public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
            this.context = context;
        }

        public RequestsDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
            this.listener = listener;
            return this;
        }

        public WebDialog build() {
            return new WebDialog(context, listener);
        }
    }
}
