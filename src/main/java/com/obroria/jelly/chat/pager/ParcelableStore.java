/*
 * Saves and returns Parcelable arrays keyed by integer token.
 */
package com.obroria.jelly.chat.pager;

import android.os.Parcelable;

public interface ParcelableStore {
    public Parcelable[] load(int token);
    public void store(Parcelable[] parcelables, int token);
}
