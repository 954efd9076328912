/*
 * Receives progress and completion of an upload, keyed by message id.
 */
package com.obroria.wiire.core.callback;

import org.json.JSONArray;

public interface UploadListener {
	void onUploadProgress(String messageId, int progress);
	void onUploadDone(String messageId, boolean success, JSONArray fileIds);
}
