/*
 * Compares a notification's received vote and comment counts with the counts stored in
 * OwnedItemStore under a reference key. It lowers the stored counts when the received ones
 * dropped, and adds a NotificationItem carrying the differences when either count grew.
 */
package com.obroria.jelly.forum.activity;

import com.obroria.jelly.forum.ForumDates;
import com.obroria.jelly.forum.ForumThread;
import com.obroria.jelly.forum.activity.items.NotificationItem;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The notification parser processes a single notification item.
 */
public class NotificationParser {

    public void parseNotification(ArrayList<NotificationItem> items, OwnedItemStore store, JSONObject notifJSON)
            throws JSONException {
        NotificationItem notifItem;
        String type = notifJSON.getString("type");
        // Thread notifications use the bare id and every other type a "c" prefix, so threadId 42
        // gives "42" or "c42".
        String reference = type.equals("thread") ? String.valueOf(notifJSON.getInt("threadId"))
                : "c" + notifJSON.getInt("threadId");
        int ownedComment = store.getCommentCount(reference);
        int ownedVotes = store.getVoteCount(reference);
        int newComments = notifJSON.getInt("commentCount");
        int newVotes = notifJSON.getInt("voteCount");

        if (newVotes < ownedVotes || newComments < ownedComment) {
            // vote or comment item is deleted. Update property list to reflect
            // this change.
            ownedVotes = newVotes < ownedVotes ? newVotes : ownedVotes;
            // Only the smaller counts are saved, so a stored 3 votes against a received 2 becomes
            // 2, and the other count keeps its stored value.
            ownedComment = newComments < ownedComment ? newComments : ownedComment;
            store.saveCounts(reference, ownedVotes, ownedComment);
        }

        // Stored counts are not raised here, so stored 1 comment against received 4 yields 3 new
        // comments.
        if (newVotes > ownedVotes || newComments > ownedComment) {
            notifItem = new NotificationItem(notifJSON.getString("type"),
                    newVotes - ownedVotes, newComments - ownedComment);
            ForumThread thread = new ForumThread(notifJSON.getInt("threadId"),
                    notifJSON.getString("threadTitle"),
                    notifJSON.optString("threadContent", ""),
                    notifJSON.optString("threadAuthor", ""));
            thread.setCreatedDate(ForumDates.parseDate(notifJSON.optString("threadCreationDate")));
            notifItem.setThread(thread);
            items.add(notifItem);
        }
    }

}
