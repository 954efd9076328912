/*
 * Labels an activity row with forum_activity_created and the thread's title. Everything else comes
 * from BaseForumActivityItem. CREATOR restores items through the Parcel constructor, which only
 * reads the thread the base class wrote.
 */
package com.obroria.jelly.forum.activity.items;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.obroria.jelly.plus.R;

/**
 * A thread the user created.
 */
public class ThreadItem extends BaseForumActivityItem {

    public ThreadItem() {
    }

    protected ThreadItem(Parcel in) {
        super(in);
    }

    @Override
    protected String getText(Context context) {
        return context.getString(R.string.forum_activity_created, this.thread.getTitle());
    }

    public static final Parcelable.Creator<ThreadItem> CREATOR = new Parcelable.Creator<ThreadItem>() {
        public ThreadItem createFromParcel(Parcel source) {
            return new ThreadItem(source);
        }

        public ThreadItem[] newArray(int size) {
            return new ThreadItem[size];
        }
    };
}
