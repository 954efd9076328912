/*
 * Carries a meme's image source, either a remote URL with top and bottom captions or a local Uri,
 * together with its size, and can be passed through a Parcel. Only the source, captions and size
 * are parceled; bitmap and loadStarted are not, so a copy read from a Parcel starts with a null
 * bitmap and loadStarted false.
 */
package com.obroria.hurly.core.post.meme;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class Meme implements Parcelable {

    public String imageUrl;
    public Uri imageUri;
    public String topText;
    public String bottomText;
    public int width;
    public int height;
    public Bitmap bitmap;
    public boolean loadStarted;

    public Meme(String imageUrl, String topText, String bottomText) {
        this.imageUrl = imageUrl;
        this.topText = topText;
        this.bottomText = bottomText;
    }

    /**
     * Captions stay null for a meme built from a local Uri.
     */
    public Meme(Uri imageUri) {
        this.imageUri = imageUri;
    }

    public Meme(Parcel in) {
        // Fields must be read in the same order that writeToParcel writes them.
        this.imageUrl = in.readString();
        this.imageUri = in.readParcelable(Uri.class.getClassLoader());
        this.topText = in.readString();
        this.bottomText = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(imageUrl);
        out.writeParcelable(imageUri, flags);
        out.writeString(topText);
        out.writeString(bottomText);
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
}
