/*
 * Receives the pictures a delete covered and its error, null on success.
 */
package com.obroria.jelly.photos.delete;

import com.obroria.jelly.user.UserPicture;

import java.util.ArrayList;

public interface DeletePhotosCallback {
    void onDeleted(ArrayList<UserPicture> pictures, Exception error);
}
