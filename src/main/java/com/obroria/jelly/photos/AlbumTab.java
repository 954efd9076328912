/*
 * Provides one photo tab whose title is the resource id passed as id, and whose fragment is a
 * fresh PhotoPageFragment given the album id under "album_id".
 */
package com.obroria.jelly.photos;

import android.os.Bundle;
import androidx.fragment.app.Fragment;

public class AlbumTab extends PhotoSection {

    private int id;
    private int albumId;

    public AlbumTab(int id, int albumId) {
        this.id = id;
        this.albumId = albumId;
    }

    @Override
    public int getTitleResId() {
        return id;
    }

    @Override
    public Fragment createFragment() {
        PhotoPageFragment photoPageFragment = new PhotoPageFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("album_id", albumId);
        photoPageFragment.setArguments(arguments);
        return photoPageFragment;
    }
}
