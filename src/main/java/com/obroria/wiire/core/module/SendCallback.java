/*
 * Receives the chat id and preview text that ChatModule.sendMessage produces.
 */
package com.obroria.wiire.core.module;

public interface SendCallback {
    void onSend(String chatId, String briefText);
}
