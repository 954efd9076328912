/*
 * Receives the outcome of a match request: null or an error message, plus the server's match flag.
 */
package com.obroria.jelly.user;

public interface MatchCallback {
	void onMatchResult(String error, boolean isMatch);
}
