// Stand-in for the Facebook SDK 3 com.facebook.Session (not served): a session stays closed unless a test's own call opens it.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Session {

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static class NewPermissionsRequest {
        final List<String> permissions;

        public NewPermissionsRequest(Activity activity, List<String> permissions) {
            this.permissions = permissions;
        }
    }

    private static Session activeSession;

    private SessionState state = SessionState.CREATED;
    private String accessToken;
    private final List<String> permissions = new ArrayList<String>();
    private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();

    public Session(Context context) {
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(Session session) {
        activeSession = session;
    }

    public static Session openActiveSession(Activity activity, boolean allowLoginUI, List<String> permissions, StatusCallback callback) {
        Session session = new Session(activity);
        setActiveSession(session);
        if (callback != null) {
            session.callbacks.add(callback);
        }
        session.postState(SessionState.CLOSED_LOGIN_FAILED, new FacebookException("Facebook login is not available"));
        return session;
    }

    public void open(AccessToken token, StatusCallback callback) {
        if (callback != null) {
            callbacks.add(callback);
        }
        accessToken = token.getToken();
        permissions.clear();
        permissions.addAll(token.getPermissions());
        postState(SessionState.OPENED, null);
    }

    private void postState(final SessionState newState, final Exception exception) {
        state = newState;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
                    callback.call(Session.this, newState, exception);
                }
            }
        });
    }

    public boolean isOpened() {
        return state.isOpened();
    }

    public boolean isClosed() {
        return state.isClosed();
    }

    public SessionState getState() {
        return state;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public List<String> getPermissions() {
        return Collections.unmodifiableList(permissions);
    }

    public void closeAndClearTokenInformation() {
        accessToken = null;
        permissions.clear();
        if (!state.isClosed()) {
            postState(SessionState.CLOSED, null);
        }
    }

    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void requestNewPublishPermissions(NewPermissionsRequest request) {
        postState(state, new FacebookException("Facebook permissions cannot be granted"));
    }
}
