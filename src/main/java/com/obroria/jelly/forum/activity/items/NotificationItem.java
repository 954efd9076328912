/*
 * Activity row that reports new votes and comments for a thread; type "thread" picks the thread
 * wording and any other type the comment wording. Clicking it adds the item's counts to the totals
 * OwnedItemStore keeps under getReference, then opens the thread through the base class. Parceling
 * extends the base thread with type, votes and comments, in that order.
 */
package com.obroria.jelly.forum.activity.items;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.obroria.jelly.forum.activity.OwnedItemStore;
import com.obroria.jelly.plus.R;

/**
 * New votes and comments on the current user's thread ("thread") or on the current
 * user's comments in a thread ("comment"). Opening it marks the counts as seen.
 */
public class NotificationItem extends BaseForumActivityItem {

    private String type;
    private int votes;
    private int comments;
    /**
     * Optional; when it is unset, onClick builds the store from the clicked view's context.
     */
    private Context context;

    public NotificationItem(String type, int votes, int comments) {
        this.type = type;
        this.votes = votes;
        this.comments = comments;
    }

    protected NotificationItem(Parcel in) {
        super(in);
        this.type = in.readString();
        this.votes = in.readInt();
        this.comments = in.readInt();
    }

    public String getType() {
        return this.type;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    // the thread id, prefixed with "c" for notifications about comments
    public String getReference() {
        // Any type other than "thread", including null, gets the prefix; thread id 42 gives "42"
        // or "c42".
        return "thread".equals(this.type) ? String.valueOf(this.thread.getId()) : "c" + this.thread.getId();
    }

    @Override
    protected String getText(Context context) {
        return context.getString("thread".equals(this.type) ? R.string.forum_notification_thread
                : R.string.forum_notification_comment, this.thread.getTitle(), this.votes, this.comments);
    }

    @Override
    public void onClick(View view) {
        OwnedItemStore store = new OwnedItemStore(this.context != null ? this.context : view.getContext());
        String reference = getReference();
        // Adds to the stored totals rather than replacing them: 3 stored votes and 1 stored
        // comment, plus an item with 2 votes and 4 comments, saves 5 and 5.
        store.saveCounts(reference, store.getVoteCount(reference) + this.votes,
                store.getCommentCount(reference) + this.comments);
        super.onClick(view);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the base thread, in the same order the Parcel constructor reads them.
        dest.writeString(this.type);
        dest.writeInt(this.votes);
        dest.writeInt(this.comments);
    }

    public static final Parcelable.Creator<NotificationItem> CREATOR = new Parcelable.Creator<NotificationItem>() {
        public NotificationItem createFromParcel(Parcel source) {
            return new NotificationItem(source);
        }

        public NotificationItem[] newArray(int size) {
            return new NotificationItem[size];
        }
    };
}
