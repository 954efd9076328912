/*
 * Gives an activity row the text forum_activity_commented, formatted with the thread's title.
 * Display, click handling and parceling come from BaseForumActivityItem. CREATOR rebuilds items
 * through the Parcel constructor, which reads only the thread written by the base class.
 */
package com.obroria.jelly.forum.activity.items;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.obroria.jelly.plus.R;

/**
 * A thread the user commented on.
 */
public class CommentItem extends BaseForumActivityItem {

    public CommentItem() {
    }

    protected CommentItem(Parcel in) {
        super(in);
    }

    @Override
    protected String getText(Context context) {
        return context.getString(R.string.forum_activity_commented, this.thread.getTitle());
    }

    public static final Parcelable.Creator<CommentItem> CREATOR = new Parcelable.Creator<CommentItem>() {
        public CommentItem createFromParcel(Parcel source) {
            return new CommentItem(source);
        }

        public CommentItem[] newArray(int size) {
            return new CommentItem[size];
        }
    };
}
