/*
 * Declares a single no-argument completion hook that returns nothing.
 */
package com.obroria.jelly.chat;

public interface ChatCallback {
	void onComplete();
}
