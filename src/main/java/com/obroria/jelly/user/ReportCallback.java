/*
 * Told whether a report request ended with a 2xx status.
 */
package com.obroria.jelly.user;

public interface ReportCallback {

	void onResult(boolean isSuccessful);
}
