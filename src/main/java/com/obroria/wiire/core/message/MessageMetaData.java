/*
 * Parcelable record of a message's text, count and timestamp, so it can travel in a Bundle or
 * Intent. The Parcel constructor must read the fields in the order writeToParcel writes them:
 * text, count, then timestamp.
 */
package com.obroria.wiire.core.message;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageMetaData implements Parcelable {

    private String text;
    private int count;
    private long timestamp;

    public MessageMetaData(String text, int count, long timestamp) {
        this.text = text;
        this.count = count;
        this.timestamp = timestamp;
    }

    public static MessageMetaData createNow() {
        // The text is the current time in milliseconds as a decimal string, and the count starts
        // at 1; the two clock reads can differ by a millisecond.
        return new MessageMetaData(System.currentTimeMillis() + "", 1, System.currentTimeMillis());
    }

    public MessageMetaData(Parcel source) {
        text = source.readString();
        count = source.readInt();
        timestamp = source.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeInt(count);
        dest.writeLong(timestamp);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    public static final Creator<MessageMetaData> CREATOR = new Creator<MessageMetaData>() {
        @Override
        public MessageMetaData createFromParcel(Parcel source) {
            return new MessageMetaData(source);
        }

        @Override
        public MessageMetaData[] newArray(int size) {
            return new MessageMetaData[size];
        }
    };

    public String getText() {
        return text;
    }

    public int getCount() {
        return count;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
