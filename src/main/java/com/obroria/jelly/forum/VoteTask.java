/*
 * Applies a vote to the post at once, keeping the previous vote for rollback, then starts
 * VoteSendTask to send it.
 */
package com.obroria.jelly.forum;

import android.content.Context;

public class VoteTask implements Runnable {

    Context context;
    Votable post;
    int previousVote;
    int vote;

    public VoteTask(Context context, Votable post, int vote) {
        this.context = context;
        this.post = post;
        this.vote = vote;
    }

    @Override
    public void run() {
        previousVote = post.getVote();
        post.setVote(vote);
        new VoteSendTask(this).execute();
    }
}
