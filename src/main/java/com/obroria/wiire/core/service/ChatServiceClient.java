package com.obroria.wiire.core.service;

/**
 * The chat screen in front, as the service sees it.
 */
public interface ChatServiceClient {
    boolean isCurrentConversation(String from);
}
