package com.obroria.jelly.user;

import android.os.Parcel;
import android.os.Parcelable;

final class RejectUserToken$1 implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return parseFromParcel(source);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    public RejectUserToken parseFromParcel(Parcel source) {
        return new RejectUserToken(source);
    }

    public RejectUserToken[] createArray(int size) {
        return new RejectUserToken[size];
    }
}
