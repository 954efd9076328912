/*
 * Click handler for a post's downvote button; it records the new vote at once through VoteTask and
 * then redraws the holder.
 */
package com.obroria.jelly.forum;

import android.content.Context;
import android.view.View;

final class DownvoteClickListener implements View.OnClickListener {

    final Votable post;
    final Context context;
    final VoteHolder holder;

    DownvoteClickListener(Votable post, Context context, VoteHolder holder) {
        this.post = post;
        this.context = context;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // A second tap on an existing downvote (-1) clears it to 0.
        int vote = (post.getVote() == -1) ? 0 : -1;
        new VoteTask(context, post, vote).run();
        ForumVoteBinder.updatePoints(holder, post);
    }
}
