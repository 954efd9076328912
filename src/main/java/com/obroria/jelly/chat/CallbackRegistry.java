/*
 * Declares one method through which a ChatCallback is handed over for registration.
 */
package com.obroria.jelly.chat;

public interface CallbackRegistry {
	void register(ChatCallback callback);
}
