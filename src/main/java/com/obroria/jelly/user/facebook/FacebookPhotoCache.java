/*
 * Process-wide static map from a photo key to its FacebookPhoto, read by FacebookPhotoLoader.
 */
package com.obroria.jelly.user.facebook;

import java.util.HashMap;

public class FacebookPhotoCache {
    public static final HashMap<String, FacebookPhoto> photos = new HashMap<String, FacebookPhoto>();
}
