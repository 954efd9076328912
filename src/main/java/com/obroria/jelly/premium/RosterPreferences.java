/*
 * Keeps per-user values in a private SharedPreferences file named "roster_preferences", with each
 * key made of the user id plus a suffix. setContext must run first. Until then every query returns
 * false and setMessageCount does nothing, because each public method checks the context before
 * touching storage.
 */
package com.obroria.jelly.premium;

import android.content.Context;
import android.content.SharedPreferences;

public class RosterPreferences {

    private Context context;

    public void setContext(Context context) {
        // Keeps the application context when one is available, so the stored reference does not
        // hold on to an activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences("roster_preferences", Context.MODE_PRIVATE);
    }

    public void setMessageCount(String userId, int messageCount) {
        if (context != null) {
            getPreferences().edit().putInt(userId + "_message_count", messageCount).apply();
        }
    }

    public boolean isPremium(String userId) {
        // True once any count has been stored for the user, even 0, because only the key's
        // presence is checked.
        return context != null && getPreferences().contains(userId + "_message_count");
    }

    public boolean canChatWith(String userId) {
        return context != null && getPreferences().getInt(userId + "_message_count", 0) > 0;
    }

    public boolean isBlocked(String userId) {
        return context != null && getPreferences().getBoolean(userId + "_blocked", false);
    }
}
