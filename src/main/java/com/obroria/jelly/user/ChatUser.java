/*
 * Compact user record for chat, built from a User or from server JSON. It is written back to JSON
 * and passed in Parcels or by Java serialization. fromJson picks the picture URL from the richest
 * field present, and toJson writes a flat form. The Parcel path encodes a missing birth date as
 * Long.MIN_VALUE.
 */
package com.obroria.jelly.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.obroria.jelly.util.ZodiacUtils;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatUser implements Chattable, Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String fullName;
    private String pictureUrl;
    private Date birthDate;

    public ChatUser(String id, String fullName, String pictureUrl, Date birthDate) {
        this.id = id;
        this.fullName = fullName;
        this.pictureUrl = pictureUrl;
        this.birthDate = birthDate;
    }

    public static ChatUser fromUser(User user) {
        return new ChatUser(user.getId(), user.getFullName(), user.getPictureUrl(), user.getBirthDate());
    }

    public static ChatUser fromJson(JSONObject json) throws JSONException {
        // Picture URL precedence is profilePicture.url, then the first entry of profilePictures,
        // then the top-level pictureUrl, then empty. For example, pictureUrl "a" together with
        // profilePictures [{url:"b"}] yields "b". An entry without a url keeps the earlier value.
        String pictureUrl = json.optString("pictureUrl", "");
        JSONObject picture = json.optJSONObject("profilePicture");
        JSONArray pictures = json.optJSONArray("profilePictures");
        if (picture != null) {
            pictureUrl = picture.optString("url", pictureUrl);
        } else if (pictures != null && pictures.length() > 0) {
            pictureUrl = pictures.getJSONObject(0).optString("url", pictureUrl);
        }
        // An absent or JSON-null birthDate gives null. Any other value goes through
        // ZodiacUtils.parseDate.
        Date birthDate = json.isNull("birthDate") ? null : ZodiacUtils.parseDate(json.optString("birthDate"));
        // Only id is required: getString throws JSONException when it is missing, while fullName
        // defaults to an empty string.
        return new ChatUser(json.getString("id"), json.optString("fullName", ""), pictureUrl, birthDate);
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", id);
        json.put("fullName", fullName);
        json.put("pictureUrl", pictureUrl);
        // birthDate is left out when null, and fromJson reads that back as null.
        if (birthDate != null) {
            json.put("birthDate", ZodiacUtils.formatDate(birthDate));
        }
        return json;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getFullName() {
        return fullName;
    }

    @Override
    public String getPictureUrl() {
        return pictureUrl;
    }

    @Override
    public Date getBirthDate() {
        return birthDate;
    }

    @Override
    public String toString() {
        return "ChatUser " + id + " " + fullName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(fullName);
        dest.writeString(pictureUrl);
        // Long.MIN_VALUE stands for a null date, and createFromParcel turns it back into null.
        dest.writeLong(birthDate != null ? birthDate.getTime() : Long.MIN_VALUE);
    }

    public static final Parcelable.Creator<ChatUser> CREATOR = new Parcelable.Creator<ChatUser>() {
        @Override
        public ChatUser createFromParcel(Parcel source) {
            String id = source.readString();
            String fullName = source.readString();
            String pictureUrl = source.readString();
            long time = source.readLong();
            return new ChatUser(id, fullName, pictureUrl, time == Long.MIN_VALUE ? null : new Date(time));
        }

        @Override
        public ChatUser[] newArray(int size) {
            return new ChatUser[size];
        }
    };
}
