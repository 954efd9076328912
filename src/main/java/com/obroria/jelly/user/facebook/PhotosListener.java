/*
 * Callback that receives a whole list of FacebookPhoto objects in one call.
 */
package com.obroria.jelly.user.facebook;

import java.util.ArrayList;

public interface PhotosListener {
    void onPhotosLoaded(ArrayList<FacebookPhoto> photos);
}
