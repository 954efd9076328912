/*
 * Keeps tracking ids in the private "tracking" preferences. A random UUID session id is made by
 * start or by the first getSessionId, then reused on later launches. A registration id is read
 * back as stored, or null when none is.
 */
package com.obroria.tracking;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class Tracker {

    private final SharedPreferences preferences;

    public Tracker(Context context) {
        preferences = context.getSharedPreferences("tracking", Context.MODE_PRIVATE);
    }

    public void start(String senderId) {
        if (!preferences.contains("session_id")) {
            preferences.edit().putString("session_id", UUID.randomUUID().toString()).apply();
        }
    }

    public String getRegistrationId() {
        return preferences.getString("registration_id", null);
    }

    public String getAndroidRegId() {
        return getRegistrationId();
    }

    public String getSessionId() {
        String sessionId = preferences.getString("session_id", null);
        if (sessionId == null) {
            sessionId = UUID.randomUUID().toString();
            // apply writes to disk later, but the new value can be read at once, so the next call
            // returns the same id.
            preferences.edit().putString("session_id", sessionId).apply();
        }
        return sessionId;
    }
}
