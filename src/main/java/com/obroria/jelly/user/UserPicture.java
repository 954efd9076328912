/*
 * Picture record with an id, url and type, converted to and from JSON and Parcels. The type string
 * decides whether the picture counts as a selfie.
 */
package com.obroria.jelly.user;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserPicture extends AbstractPicture {

    public String id;
    public String url;
    public String type;

    public UserPicture() {
    }

    public UserPicture(String id, String url, String type) {
        this.id = id;
        this.url = url;
        this.type = type;
    }

    public static UserPicture fromJson(JSONObject json) throws JSONException {
        // optString turns missing keys into empty strings rather than null, so a later toJson
        // writes them as empty values.
        return new UserPicture(json.optString("id"), json.optString("url"), json.optString("type"));
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", id);
        json.put("url", url);
        json.put("type", type);
        return json;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }

    public boolean isSelfie() {
        // Only the exact, case-sensitive type "camera" counts. A null type gives false instead of
        // throwing.
        return "camera".equals(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(url);
        dest.writeString(type);
    }

    public static final Parcelable.Creator<UserPicture> CREATOR = new Parcelable.Creator<UserPicture>() {
        @Override
        public UserPicture createFromParcel(Parcel source) {
            // Java evaluates the arguments left to right, so the three reads follow the id, url,
            // type order used in writeToParcel.
            return new UserPicture(source.readString(), source.readString(), source.readString());
        }

        @Override
        public UserPicture[] newArray(int size) {
            return new UserPicture[size];
        }
    };
}
