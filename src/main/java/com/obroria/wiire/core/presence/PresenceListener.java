/*
 * Single-method callback contract through which implementers receive a user's id and new integer
 * status.
 */
package com.obroria.wiire.core.presence;

public interface PresenceListener {
	void onStatusChanged(String userId, int status);
}
