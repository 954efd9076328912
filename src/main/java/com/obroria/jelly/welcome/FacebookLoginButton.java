/*
 * A text view that acts as a Facebook session status callback. Once a session opens, it shows a
 * loading indicator if the activity supports one. It then sends the access token and the
 * friend-blocking flag, with the tracker's registration id, to the app's login task. On success it
 * stores the returned user and runs a status check. Login failures, and session errors on a closed
 * session, are shown as long toasts.
 */
package com.obroria.jelly.welcome;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.facebook.SessionState;
import com.obroria.jelly.AppServices;
import com.obroria.jelly.loading.LoadingHost;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.user.User;
import com.obroria.jelly.user.UserStatusChecker;
import com.obroria.jelly.user.login.UserLoginTask;
import com.obroria.jelly.user.login.body.FacebookLoginRequest;
import com.obroria.wiire.core.util.AsyncResult;
import com.obroria.wiire.core.util.ResultCallback;

public class FacebookLoginButton extends TextView implements Session.StatusCallback {

    private boolean blockFacebookFriends;

    public FacebookLoginButton(Context context) {
        super(context);
    }

    public FacebookLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FacebookLoginButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setBlockFacebookFriends(boolean blockFacebookFriends) {
        this.blockFacebookFriends = blockFacebookFriends;
    }

    @Override
    public void call(Session session, SessionState state, Exception exception) {
        // The view must have an Activity as its context; otherwise this cast throws a
        // ClassCastException.
        final Activity activity = (Activity) getContext();
        if (session.isOpened()) {
            if (activity instanceof LoadingHost) {
                ((LoadingHost) activity).getLoadingController().showLoading(R.string.logging_in_loading_message);
            }
            new UserLoginTask(activity, new FacebookLoginRequest(session.getAccessToken(), blockFacebookFriends),
                    AppServices.getTracker().getAndroidRegId(), new ResultCallback<User>() {
                @Override
                public void onResult(AsyncResult<User> result) {
                    // Loading is hidden before the result is read, so it clears on success and on
                    // failure alike.
                    if (activity instanceof LoadingHost) {
                        ((LoadingHost) activity).getLoadingController().hideLoading();
                    }
                    try {
                        // Any exception from reading the result or from the status check ends up
                        // as a toast with its message.
                        User.setInstance(result.get());
                        new UserStatusChecker(activity).checkStatus(false);
                    } catch (Exception e) {
                        Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            }).execute();
        } else if (session.isClosed() && exception != null) {
            Toast.makeText(activity, exception.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
