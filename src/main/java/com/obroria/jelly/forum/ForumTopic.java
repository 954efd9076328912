/*
 * Parcelable holder for a forum topic's id, name, thread count and comment count, passed between
 * Android components through a Parcel. readFromParcel reads the fields in the same order
 * writeToParcel writes them, and CREATOR rebuilds instances from a Parcel.
 */
package com.obroria.jelly.forum;

import android.os.Parcel;
import android.os.Parcelable;

public class ForumTopic implements Parcelable {
    private int id;
    private String name;
    private int threadCount;
    private int commentCount;
    private static String[] topicNames = {
            "Single and happy",
            "Looking for a relationship",
            "Dating stories",
            "Ask a woman",
            "Ask a man",
            "My broken heart",
            "",
            "",
            "Movies",
            "",
            "Suggestions for Jelly",
            "Other",
            "People in your city"
    };

    public ForumTopic() {

    }

    public ForumTopic(Parcel in) {
        readFromParcel(in);
    }

    /**
     * The read order must stay in step with writeToParcel, or the later fields get the wrong
     * values.
     */
    private void readFromParcel(Parcel in) {
        id = in.readInt();
        name = in.readString();
        threadCount = in.readInt();
        commentCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(threadCount);
        dest.writeInt(commentCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR field by name to unparcel ForumTopic instances,
     * including arrays through newArray.
     */
    public static final Parcelable.Creator<ForumTopic> CREATOR
            = new Parcelable.Creator<ForumTopic>() {
        public ForumTopic createFromParcel(Parcel in) {
            return new ForumTopic(in);
        }

        public ForumTopic[] newArray(int size) {
            return new ForumTopic[size];
        }
    };
}
