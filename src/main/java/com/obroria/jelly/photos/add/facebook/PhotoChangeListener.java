/*
 * Declares a single no-argument callback, onPhotosChanged, for implementers.
 */
package com.obroria.jelly.photos.add.facebook;

public interface PhotoChangeListener {

	void onPhotosChanged();
}
