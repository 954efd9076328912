/*
 * Callback told when a vote request has succeeded.
 */
package com.obroria.hurly.core.vote;

public interface VoteListener {
    void onVoted();
}
