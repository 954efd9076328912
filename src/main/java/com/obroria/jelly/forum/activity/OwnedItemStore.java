package com.obroria.jelly.forum.activity;

import android.content.Context;
import android.content.SharedPreferences;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.forum.activity.items.NotificationItem;

import java.util.ArrayList;

/**
 * Stores the owned vote and comment counts. The notification parser compares
 * these values with the received counts to decide whether a notification
 * has to be shown to the user.
 */
public class OwnedItemStore {

    private SharedPreferences prefs;

    public OwnedItemStore(Context context) {
        this.prefs = context.getSharedPreferences("forum_owned_items", Context.MODE_PRIVATE);
    }

    // ==========
    // storage
    // ==========

    // reference is a thread id, optionally prefixed with "c"
    public void saveCounts(String reference, int voteCount, int commentCount) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putInt(reference + "_votes", voteCount);
        editor.putInt(reference + "_comments", commentCount);
        editor.apply();

        // remove notifications for this reference
        ArrayList<NotificationItem> items = AppServices.getForumManager().getItems();
        for (int i = items.size() - 1; i >= 0; --i) {
            if (reference.equals(items.get(i).getReference())) {
                items.remove(i);
            }
        }
        // notify observers of the change
        AppServices.getForumManager().notifyChanged();
    }

    public int getVoteCount(String reference) {
        return prefs.getInt(reference + "_votes", 0);
    }

    public int getCommentCount(String reference) {
        return prefs.getInt(reference + "_comments", 0);
    }

}
