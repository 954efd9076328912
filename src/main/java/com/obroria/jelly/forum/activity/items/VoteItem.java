/*
 * Produces the forum_activity_voted text, filled with the thread's title, for an activity row.
 * Layout, date, click-to-open and parceling are inherited from BaseForumActivityItem. CREATOR
 * rebuilds items from a Parcel holding only the base class's thread.
 */
package com.obroria.jelly.forum.activity.items;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.obroria.jelly.plus.R;

/**
 * A thread the user voted on (the thread or one of its comments).
 */
public class VoteItem extends BaseForumActivityItem {

    public VoteItem() {
    }

    protected VoteItem(Parcel in) {
        super(in);
    }

    @Override
    protected String getText(Context context) {
        return context.getString(R.string.forum_activity_voted, this.thread.getTitle());
    }

    public static final Parcelable.Creator<VoteItem> CREATOR = new Parcelable.Creator<VoteItem>() {
        public VoteItem createFromParcel(Parcel source) {
            return new VoteItem(source);
        }

        public VoteItem[] newArray(int size) {
            return new VoteItem[size];
        }
    };
}
