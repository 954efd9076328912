/*
 * Receives the status code from a password recovery attempt.
 */
package com.obroria.jelly.welcome;

public interface RecoveryCallback {
	void onResult(int statusCode);
}
