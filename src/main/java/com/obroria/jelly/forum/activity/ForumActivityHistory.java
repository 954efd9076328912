/*
 * Holds a list of activity items and writes it to a Parcel as a single list, so it can travel in
 * fragment arguments and saved state.
 */
package com.obroria.jelly.forum.activity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A user's forum activity history.
 */
public class ForumActivityHistory implements Parcelable {

    private ArrayList<ForumActivityItem> items = new ArrayList<ForumActivityItem>();

    // ==========
    // constructors
    // ==========

    public ForumActivityHistory() {
    }

    public ForumActivityHistory(Parcel source) {
        this.readFromParcel(source);
    }

    // ==========
    // Parcelable
    // ==========

    private void readFromParcel(Parcel source) {
        // The interface's class loader lets the parcel find the concrete item classes when it
        // reads them back.
        this.items = source.readArrayList(ForumActivityItem.class.getClassLoader());
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.items);
    }

    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ForumActivityHistory> CREATOR = new Parcelable.Creator<ForumActivityHistory>() {
        public ForumActivityHistory createFromParcel(Parcel source) {
            return new ForumActivityHistory(source);
        }

        public ForumActivityHistory[] newArray(int size) {
            return new ForumActivityHistory[size];
        }
    };

    // ==========
    // getters
    // ==========

    public ArrayList<ForumActivityItem> getItems() {
        // Returns the live list rather than a copy; the fetcher appends parsed items directly to
        // it.
        return this.items;
    }

}
