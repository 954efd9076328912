package com.obroria.jelly.photos.add;

import org.json.JSONObject;

/**
 * Receives the result of the upload of a user picture
 * 
 * 
 */
public interface UploadCallback {

	/**
	 * Called when the upload has finished
	 * 
	 * @param json
	 *            the server response, or null if none could be read
	 * @param exception
	 *            an exception if it occurred, null otherwise
	 */
	void onResult(JSONObject json, Exception exception);

}
