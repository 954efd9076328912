/*
 * Receives the uploaded file and its URL. The URL is null when the upload failed.
 */
package com.obroria.hurly.core.post;

import java.io.File;

public interface FileUploadListener {
    void onFileUploaded(File file, String url);
}
