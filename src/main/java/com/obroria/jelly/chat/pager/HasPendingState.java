/*
 * Lets a page report whether it has pending state.
 */
package com.obroria.jelly.chat.pager;

public interface HasPendingState {
    boolean hasPending();
}
