/*
 * Single-method callback that receives the file identifier of an uploaded attachment.
 */
package com.obroria.wiire.core.callback;

public interface AttachmentCallback {
	void onAttachmentUploaded(String fileId);
}
