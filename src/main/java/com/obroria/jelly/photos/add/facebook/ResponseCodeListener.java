/*
 * Receives an int; UpdateFacebookPicturesTask passes its HTTP status, or 0 on failure.
 */
package com.obroria.jelly.photos.add.facebook;

public interface ResponseCodeListener {

	public void onResponse(int responseCode);
}
