/*
 * Keeps two session strings in memory and mirrors them to the private preferences file "a" under
 * keys "b" and "c". The constructor loads them, and refresh reloads them. save and clear write the
 * file and then tell the single registered listener. The many aliases below only forward to the
 * core getters and checks, so the primary string decides every login-style check. An empty string
 * means no session.
 */
package com.obroria.jelly.session;

import android.content.Context;
import android.content.SharedPreferences;

public class CredentialStore {

    /**
     * Holds the empty string, never a missing value, after a load with absent keys, so
     * hasPrimaryValue can call isEmpty directly.
     */
    private String primaryValue;
    private String secondaryValue;
    private Context context;
    private SessionListener listener;
    private LogoutHandler logoutHandler;
    
    public CredentialStore(Context context, LogoutHandler logoutHandler) {
        this.context = context;
        this.logoutHandler = logoutHandler;
        loadFromPreferences();
    }
    
    /**
     * Both keys default to "", so a store with nothing saved reads as logged out.
     */
    private void loadFromPreferences() {
        SharedPreferences preferences = context.getSharedPreferences("a", Context.MODE_PRIVATE);
        primaryValue = preferences.getString("b", "");
        secondaryValue = preferences.getString("c", "");
    }
    
    /**
     * The fields are updated before apply writes to disk in the background, so getters return the
     * new values at once. The listener runs last, on the caller's thread.
     */
    public void save(String key, String token) {
        primaryValue = key;
        secondaryValue = token;
        
        SharedPreferences.Editor editor = context.getSharedPreferences("a", Context.MODE_PRIVATE).edit();
        editor.putString("b", primaryValue);
        editor.putString("c", secondaryValue).apply();
        
        if (listener != null) {
            listener.onSessionChanged(this);
        }
    }
    
    /**
     * The fields are emptied before logoutHandler runs, so the handler already sees empty getters.
     * The preferences are cleared only afterwards.
     */
    public void clear() {
        primaryValue = "";
        secondaryValue = "";
        
        logoutHandler.logout(context);
        
        SharedPreferences.Editor editor = context.getSharedPreferences("a", Context.MODE_PRIVATE).edit();
        editor.putString("b", "");
        editor.putString("c", "").apply();
        
        if (listener != null) {
            listener.onSessionChanged(this);
        }
    }

    public boolean hasPrimaryValue() {
        return !primaryValue.isEmpty();
    }

    /**
     * Only one listener is kept: a new one replaces the old, and null stops notifications.
     */
    public void setListener(SessionListener listener) {
        this.listener = listener;
    }

    public String getPrimaryValue() {
        return primaryValue;
    }

    public String getSecondaryValue() {
        return secondaryValue;
    }

    /**
     * The cookie becomes the primary value and the user id the secondary one.
     */
    public void storeSession(String cookie, String userId) {
        save(cookie, userId);
    }

    public void refresh() {
        loadFromPreferences();
    }

    public void addListener(SessionListener listener) {
        setListener(listener);
    }

    public void logout() {
        clear();
    }

    public void clearSession() {
        clear();
    }

    public boolean isLoggedIn() {
        return hasPrimaryValue();
    }

    public boolean hasCredentials() {
        return hasPrimaryValue();
    }

    public boolean isConnected() {
        return hasPrimaryValue();
    }

    public boolean isProfileLoaded() {
        return hasPrimaryValue();
    }

    public boolean isDebugMode() {
        return false;
    }

    public String getCookie() {
        return primaryValue;
    }

    /**
     * Strips a leading "id=" prefix: "id=42" gives "42", and "42" is returned unchanged.
     */
    public String getPassword() {
        return primaryValue.startsWith("id=") ? primaryValue.substring(3) : primaryValue;
    }

    public String getCredentials() {
        return secondaryValue;
    }

    public String getStoredUserId() {
        return secondaryValue;
    }

    public String getCurrentUserId() {
        return secondaryValue;
    }

    public String getUserId() {
        return secondaryValue;
    }

    public String getProfileId() {
        return secondaryValue;
    }

    public String getUsername() {
        return secondaryValue;
    }
}
