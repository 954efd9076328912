/*
 * One page of the photo pager: a title string resource and a factory for its fragment.
 */
package com.obroria.jelly.photos;

import androidx.fragment.app.Fragment;

public abstract class PhotoSection {

    public abstract int getTitleResId();

    public abstract Fragment createFragment();
}
