/*
 * Receives an uploaded image's source URI, its server URL and its width and height.
 */
package com.obroria.hurly.core.post;

import android.net.Uri;

public interface ImageUploadListener {
    void onImageUploaded(Uri uri, String url, int width, int height);
}
