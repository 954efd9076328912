/*
 * Requests an attachment by id and reports the result through an AttachmentCallback.
 */
package com.obroria.wiire.core.callback;

public interface AttachmentRequester {
	void requestAttachment(String id, AttachmentCallback callback);
}
