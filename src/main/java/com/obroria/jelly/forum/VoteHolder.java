/*
 * Groups a post's vote buttons and points label. The post is kept as the upvote view's tag, and
 * each holder registers itself weakly in ForumVoteBinder.boundViews so refreshAll can find it.
 */
package com.obroria.jelly.forum;

import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class VoteHolder {
    ViewGroup upvoteView;
    ViewGroup downvoteView;
    TextView pointsView;

    public VoteHolder(
            ViewGroup upvoteView,
            ViewGroup downvoteView,
            TextView pointsView,
            Votable post) {
        this.upvoteView = upvoteView;
        this.downvoteView = downvoteView;
        this.pointsView = pointsView;
        upvoteView.setTag(post);
        ForumVoteBinder.boundViews.add(new WeakReference<VoteHolder>(this));
    }

    public Votable getPost() {
        return (Votable)upvoteView.getTag();
    }
}
