/*
 * Holds the logged-in user's token and id in a private SharedPreferences file so they survive
 * restarts, along with the cached user profile and the app settings. The constructor restores the
 * stored state. login saves new credentials, and logout blanks them and the profile keys; both
 * then notify the optional change listener. The profile is kept in the same preferences file as
 * the token, under its own keys.
 */
package com.obroria.hurly.core.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.obroria.hurly.core.settings.Settings;
import com.obroria.hurly.core.user.UserProfile;

public class Session {
    private long userId;
    private String token;

    private Settings settings;
    private Context context;
    private SessionChangeListener listener;
    private LogoutListener logoutListener;

    private UserProfile user;

    /**
     * Reads the stored state first, so a fresh install starts with an empty token and id 0, which
     * isLoggedIn treats as logged out.
     */
    public Session(Context context, LogoutListener logoutListener) {
        this.context = context;
        this.logoutListener = logoutListener;

        loadState();
        this.settings = new Settings(context);
    }

    private void loadState() {
        SharedPreferences preferences = getPreferences();
        this.token = preferences.getString("b", "");
        this.userId = preferences.getLong("c", 0);

        this.user = new UserProfile();
        this.user.loadFromPreferences(preferences);
    }

    public void login(String token, long userId) {
        this.token = token;
        this.userId = userId;

        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString("b", this.token);
        editor.putLong("c", this.userId)
                .apply();

        if (listener != null) {
            listener.onSessionChanged(this);
        }
    }

    /**
     * The in-memory fields are blanked before the logout listener runs, but the stored values are
     * still the old ones at that point. They are overwritten only afterwards.
     */
    public void logout() {
        this.token = "";
        this.userId = 0;

        if (logoutListener != null) {
            logoutListener.onLogout(this.context);
        }

        SharedPreferences preferences = getPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("b", this.token);
        editor.putLong("c", this.userId)
                .apply();

        // A temporary profile is used only to reach its key-clearing method on this shared file.
        // After this, getUser returns null until setUser is called again.
        new UserProfile().clearPreferences(preferences);
        this.user = null;

        if (listener != null) {
            listener.onSessionChanged(this);
        }
    }

    public boolean isLoggedIn() {
        return this.token != null && !this.token.isEmpty();
    }

    /**
     * Expects a non-null profile, since it is written to preferences at once.
     */
    public void setUser(UserProfile user) {
        this.user = user;
        this.user.saveToPreferences(getPreferences());
    }

    public void setListener(SessionChangeListener listener) {
        this.listener = listener;
    }

    public UserProfile getUser() {
        return this.user;
    }

    public String getToken() {
        return this.token;
    }

    public long getUserId() {
        return this.userId;
    }

    public Settings getSettings() {
        return this.settings;
    }

    protected SharedPreferences getPreferences() {
        return this.context.getSharedPreferences("h_a", Context.MODE_PRIVATE);
    }
}
