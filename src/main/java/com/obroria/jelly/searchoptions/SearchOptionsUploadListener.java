/*
 * Callback for SearchOptionsUploadTask, passed true when the PUT returned a 2xx status.
 */
package com.obroria.jelly.searchoptions;

public interface SearchOptionsUploadListener
{
	void onUploadResult(boolean success);
}
