/*
 * Facebook photo whose source URL is the widest image found in the Graph images array. It is
 * passed between components as a Parcel.
 */
package com.obroria.jelly.user.facebook;

import android.os.Parcel;
import android.os.Parcelable;

import com.obroria.jelly.user.AbstractPicture;

import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookPhoto extends AbstractPicture {

    public String userId;
    public String id;
    public String photoId;
    public String source;

    public FacebookPhoto(String userId, String id, JSONArray images) {
        this.userId = userId;
        this.id = id;
        // photoId and source start as the id itself, so when there are no usable images the id
        // also serves as the source.
        this.photoId = id;
        this.source = id;
        if (images != null) {
            int bestWidth = -1;
            for (int i = 0; i < images.length(); i++) {
                JSONObject image = images.optJSONObject(i);
                // Keeps the first image with the greatest width that has a source. For widths 320,
                // 720, 720 it picks the first 720, because the comparison is strict. An entry
                // without a width reads as 0, which still beats the starting -1.
                if (image != null && image.optInt("width") > bestWidth && image.has("source")) {
                    bestWidth = image.optInt("width");
                    source = image.optString("source");
                }
            }
        }
    }

    FacebookPhoto(Parcel in) {
        userId = in.readString();
        id = in.readString();
        photoId = in.readString();
        source = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(id);
        dest.writeString(photoId);
        dest.writeString(source);
    }

    public static final Parcelable.Creator<FacebookPhoto> CREATOR = new Parcelable.Creator<FacebookPhoto>() {
        @Override
        public FacebookPhoto createFromParcel(Parcel source) {
            return new FacebookPhoto(source);
        }

        @Override
        public FacebookPhoto[] newArray(int size) {
            return new FacebookPhoto[size];
        }
    };
}
