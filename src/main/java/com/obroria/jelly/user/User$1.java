package com.obroria.jelly.user;

import android.os.Parcel;
import android.os.Parcelable;

final class User$1 implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return parseFromParcel(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return createArray(i);
    }

    public User parseFromParcel(Parcel parcel) {
        return new User(parcel);
    }

    public User[] createArray(int i) {
        return new User[i];
    }
}
