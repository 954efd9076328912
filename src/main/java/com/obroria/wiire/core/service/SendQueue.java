package com.obroria.wiire.core.service;

/**
 * Decides whether messages from a sender are delivered: only from valid ids.
 */
public class SendQueue extends StringChecker implements StringFilter {

    @Override
    public boolean accept(String userId) {
        return isValid(userId);
    }

    public boolean isBlocked(String userId) {
        return !accept(userId);
    }
}
