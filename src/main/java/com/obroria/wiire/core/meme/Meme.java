/*
 * Holds one meme: either a remote image url with top and bottom caption text, or a local image
 * uri. It converts the meme to and from a Parcel and a JSON object. The parcel keeps the url,
 * captions, uri, altText and size, and the JSON form keeps the url, captions and size.
 */
package com.obroria.wiire.core.meme;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class Meme implements Parcelable {

    public String url;
    public Uri uri;
    public String top;
    public String bottom;
    public String altText;
    public boolean animated;
    public int width;
    public int height;
    public Bitmap bitmap;

    public Meme() {}

    public Meme(String url, String top, String bottom) {
        this.url = url;
        this.top = top;
        this.bottom = bottom;
    }

    public Meme(Uri uri) {
        this.uri = uri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them; changing one side without the
     * other shifts every later value. animated and bitmap are not carried, so they come back as
     * false and null.
     */
    public Meme(Parcel in) {
        this.url = in.readString();
        this.top = in.readString();
        this.bottom = in.readString();
        this.uri = in.readParcelable(Uri.class.getClassLoader());
        this.altText = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(url);
        out.writeString(top);
        out.writeString(bottom);
        out.writeParcelable(uri, flags);
        out.writeString(altText);
        out.writeInt(width);
        out.writeInt(height);
    }

    public static final Parcelable.Creator<Meme> CREATOR = new Parcelable.Creator<Meme>() {

        @Override
        public Meme createFromParcel(Parcel in) {
            return new Meme(in);
        }

        @Override
        public Meme[] newArray(int size) {
            return new Meme[size];
        }
    };

    public static Meme fromJson(JSONObject json) throws JSONException {
        Meme meme = new Meme();
        meme.populateFromJson(json);
        return meme;
    }

    /**
     * A missing caption becomes an empty string and a missing url becomes "" through optString. A
     * missing "w" or "h" throws JSONException and stops the parse.
     */
    private void populateFromJson(JSONObject json) throws JSONException {
        url = json.optString("url");
        top = json.optString("top", "");
        bottom = json.optString("bottom", "");
        width = json.getInt("w");
        height = json.getInt("h");
    }

    /**
     * Null strings are left out, not written. A meme with url "a.png", null captions and a 300x200
     * size gives {"url":"a.png","w":300,"h":200}, and fromJson then reads the captions back as
     * empty strings.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();

        if (url != null) {
            json.put("url", url);
        }
        if (top != null) {
            json.put("top", top);
        }
        if (bottom != null) {
            json.put("bottom", bottom);
        }
        json.put("w", width);
        json.put("h", height);

        return json;
    }

    @Override
    public String toString() {
        return super.toString() + " url:" + url + " uri:" + uri + " top:" + top + " bottom:" + bottom;
    }
}
