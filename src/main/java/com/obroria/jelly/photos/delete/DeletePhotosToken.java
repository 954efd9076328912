/*
 * Parcelable holder for a list of pictures and a user index. The Parcel constructor reads the
 * fields in the order writeToParcel writes them. getTokenId returns the
 * undobar_token_delete_photos resource id, which describeContents also returns.
 */
package com.obroria.jelly.photos.delete;

import android.os.Parcel;
import android.os.Parcelable;

import com.obroria.jelly.plus.R;
import com.obroria.jelly.user.UserPicture;

import java.util.ArrayList;

public class DeletePhotosToken implements Parcelable {
    public static final Creator<DeletePhotosToken> CREATOR = new DeletePhotosTokenCreator();
    private ArrayList<UserPicture> pictures = new ArrayList<UserPicture>();
    private int userIndex;

    /**
     * Must read in the order writeToParcel writes: the typed list first, then the int;
     * readTypedList fills the list made by the field initializer.
     */
    DeletePhotosToken(Parcel source) {
        source.readTypedList(pictures, UserPicture.CREATOR);
        userIndex = source.readInt();
    }

    @Override
    public int describeContents() {
        return getTokenId();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(pictures);
        dest.writeInt(userIndex);
    }

    public DeletePhotosToken(ArrayList<UserPicture> pictures, int userIndex) {
        this.pictures = pictures;
        this.userIndex = userIndex;
    }


    public static int getTokenId() {
        return R.id.undobar_token_delete_photos;
    }

    public ArrayList<UserPicture> getPictures() {
        return pictures;
    }

    public int getUserIndex() {
        return userIndex;
    }
}
