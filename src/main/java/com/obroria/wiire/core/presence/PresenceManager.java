/*
 * Tracks user presence statuses in memory, and friend flags and leave times in shared preferences,
 * and tells weakly held PresenceListener objects about each status change. init must run first
 * because it supplies the context and the leave-time preferences. Friend flags live in a
 * preferences file chosen by the current Wiire.lastText value. Status changes are delivered by
 * posting to Wiire.mainHandler, so listeners run later on that handler's thread rather than inside
 * setStatus.
 */
package com.obroria.wiire.core.presence;

import android.content.Context;
import android.content.SharedPreferences;

import com.obroria.wiire.core.Wiire;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PresenceManager {

    private SharedPreferences lastTimePrefs;
    private SharedPreferences friendsPrefs;
    private String friendsPrefsName;

    private Context context;

    ArrayList<WeakReference<PresenceListener>> listeners = new ArrayList<>();
    private HashMap<String, Integer> statuses = new HashMap<>();

    public void init(Context context) {
        this.context = context;
        lastTimePrefs = context.getSharedPreferences("presence_last_time_dates", Context.MODE_PRIVATE);
    }

    public void setStatus(String userId, int status) {
        Integer previousStatus = statuses.get(userId);
        if (previousStatus == null)
            previousStatus = 0;

        // Remember when a user leaves status 2
        setStatusAt(userId, status, previousStatus == 2 && status != 2 ? System.currentTimeMillis() : 0);
    }

    public void setStatusAt(String userId, int status, long at) {
        // An at of 0 means no timestamp, and before init there are no preferences to write to.
        if (at != 0 && lastTimePrefs != null)
            lastTimePrefs.edit().putLong(userId, at).apply();
        statuses.put(userId, status);
        notifyListeners(userId, status);
    }

    public int getStatus(String userId) {
        Integer status = statuses.get(userId);
        return status == null ? 0 : status;
    }

    public long getLastTimeMillis(String userId) {
        // Returns 0 when no leave time was ever stored for the user.
        return lastTimePrefs.getLong(userId, 0);
    }

    public boolean isFriend(String userId) {
        // Any user with a recorded status counts as a friend, whatever the stored flag says.
        return statuses.containsKey(userId) || getFriendsPreferences().getBoolean(userId, false);
    }

    public void removeFriend(String userId) {
         statuses.remove(userId);
        // The flag is set to false rather than removed; isFriend reads both as not a friend.
        getFriendsPreferences().edit().putBoolean(userId, false).apply();
    }

    public void replaceFriends(List<String> friendIds) {
        SharedPreferences.Editor editor = getFriendsPreferences().edit();
        // Cleared first, so ids missing from the list stop being friends in the preferences.
        editor.clear();
        for (String id : friendIds) {
            editor.putBoolean(id, true);
        }
        editor.apply();
    }

    public void addFriend(String userId){
        SharedPreferences.Editor editor = getFriendsPreferences().edit();
        editor.putBoolean(userId, true);
        editor.apply();
    }

    private SharedPreferences getFriendsPreferences() {
        // Reopened whenever Wiire.lastText changes, giving each value its own file named that
        // value plus _friends.
        if (friendsPrefs == null || !friendsPrefsName.equals(Wiire.lastText)) {
            friendsPrefs = context.getSharedPreferences(Wiire.lastText + "_friends", Context.MODE_PRIVATE);
            friendsPrefsName = Wiire.lastText;
        }
        return friendsPrefs;
    }

    private void notifyListeners(final String userId, final int status) {
        Wiire.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Iterates backwards so that removing a cleared reference does not skip the next
                // one.
                for (int i = listeners.size() -1; i >= 0; i--) {
                    PresenceListener listener = listeners.get(i).get();
                    if (listener != null)
                        listener.onStatusChanged(userId, status);
                    else
                        listeners.remove(i);
                }
            }
        });
    }

    public void addListener(PresenceListener listener) {
        listeners.add(new WeakReference<>(listener));
    }
}
