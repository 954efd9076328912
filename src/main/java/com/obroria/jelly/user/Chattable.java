/*
 * Read-only profile accessors for entities that Android can pass between components as Parcels.
 */
package com.obroria.jelly.user;

import android.os.Parcelable;

import java.util.Date;

public interface Chattable extends Parcelable {
    String getId();

    String getFullName();

    String getPictureUrl();

    Date getBirthDate();
}
