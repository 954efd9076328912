/*
 * Parcelable creator that rebuilds a DeletePhotosToken from a Parcel through its package-private
 * constructor, or allocates an empty token array.
 */
package com.obroria.jelly.photos.delete;

import android.os.Parcel;
import android.os.Parcelable;

final class DeletePhotosTokenCreator implements Parcelable.Creator<DeletePhotosToken> {
    @Override
    public DeletePhotosToken createFromParcel(Parcel source) {
        return new DeletePhotosToken(source);
    }

    @Override
    public DeletePhotosToken[] newArray(int size) {
        return new DeletePhotosToken[size];
    }
}
