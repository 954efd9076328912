/*
 * Called when a maybe update ends, with null on success or an error message on failure.
 */
package com.obroria.jelly.user;

public interface MaybeCallback {

	public void onComplete(String error);
}
