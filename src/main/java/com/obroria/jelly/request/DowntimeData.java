/*
 * Describes a service outage read from a JSON object and passes it between components as a
 * Parcelable. It also keeps a failure counter in the private "downtime" preferences file. fromJson
 * fills each field with a default when its key is missing, and writeToParcel and the CREATOR
 * handle the same five fields in the same order. The static counter methods do not depend on any
 * instance.
 */
package com.obroria.jelly.request;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class DowntimeData implements Parcelable {

    public boolean isDown;
    public boolean isActive;
    public String title;
    public String details;
    public int retrySeconds;

    public DowntimeData() {
    }

    public static DowntimeData fromJson(JSONObject json) {
        DowntimeData data = new DowntimeData();
        data.isDown = json.optBoolean("isDown");
        // isActive defaults to true when the key is absent, while isDown defaults to false.
        data.isActive = json.optBoolean("isActive", true);
        data.title = json.optString("title", "");
        data.details = json.optString("details", "");
        data.retrySeconds = json.optInt("retrySeconds");
        return data;
    }

    public static void recordFailure(Context context) {
        int failures = context.getSharedPreferences("downtime", Context.MODE_PRIVATE).getInt("failures", 0);
        // Stores the previous count plus one: a stored 2 becomes 3, and a missing key counts as 0,
        // so the first failure stores 1.
        context.getSharedPreferences("downtime", Context.MODE_PRIVATE).edit().putInt("failures", failures + 1).apply();
    }

    public static void clearFailures(Context context) {
        context.getSharedPreferences("downtime", Context.MODE_PRIVATE).edit().putInt("failures", 0).apply();
    }

    public static int getFailures(Context context) {
        return context.getSharedPreferences("downtime", Context.MODE_PRIVATE).getInt("failures", 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans are written as the ints 1 or 0, and createFromParcel treats only 1 as true. The
        // field order here must match the reader.
        dest.writeInt(isDown ? 1 : 0);
        dest.writeInt(isActive ? 1 : 0);
        dest.writeString(title);
        dest.writeString(details);
        dest.writeInt(retrySeconds);
    }

    public static final Parcelable.Creator<DowntimeData> CREATOR = new Parcelable.Creator<DowntimeData>() {
        @Override
        public DowntimeData createFromParcel(Parcel source) {
            DowntimeData data = new DowntimeData();
            data.isDown = source.readInt() == 1;
            data.isActive = source.readInt() == 1;
            data.title = source.readString();
            data.details = source.readString();
            data.retrySeconds = source.readInt();
            return data;
        }

        @Override
        public DowntimeData[] newArray(int size) {
            return new DowntimeData[size];
        }
    };
}
