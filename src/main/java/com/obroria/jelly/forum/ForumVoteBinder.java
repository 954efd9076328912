/*
 * Connects a post's upvote button, downvote button and points label to its Votable. bindVoteViews
 * wraps the three views in a VoteHolder, which registers itself in the shared boundViews list,
 * then draws the current state and attaches click listeners. After a vote changes, refreshAll
 * redraws every live holder showing that post, so several rows bound to one post stay in sync.
 */
package com.obroria.jelly.forum;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obroria.jelly.plus.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ForumVoteBinder {

    /**
     * Held weakly so holders of discarded views can be collected; refreshAll prunes the cleared
     * entries.
     */
    public final static ArrayList<WeakReference<VoteHolder>> boundViews = new ArrayList<WeakReference<VoteHolder>>();

    public static void bindVoteViews(View view, Votable post) {
        ViewGroup upvoteView = (ViewGroup)view.findViewById(R.id.forum_upvote);
        ViewGroup downvoteView = (ViewGroup)view.findViewById(R.id.forum_downvote);
        TextView pointsView = (TextView)view.findViewById(R.id.forum_points_textview);
        VoteHolder holder = new VoteHolder(upvoteView, downvoteView, pointsView, post);

        updatePoints(holder, post);
        bindListeners(holder, post);
    }

    public static void updatePoints(VoteHolder holder, Votable post) {
        updateButtons(holder, post.getVote());
        Context context = holder.pointsView.getContext();
        holder.pointsView.setText(context.getString(R.string.forum_points, post.getPoints()));
    }

    public static void bindListeners(VoteHolder holder, Votable post) {
        Context context = holder.upvoteView.getContext();

        holder.upvoteView.setOnClickListener(new UpvoteClickListener(
                post,
                context,
                holder));

        holder.downvoteView.setOnClickListener(new DownvoteClickListener(
                post,
                context,
                holder));
    }

    public static void updateButtons(VoteHolder holder, int vote) {
        // Each button container must hold its ImageView as its first child.
        ImageView upvote = (ImageView)holder.upvoteView.getChildAt(0);
        ImageView downvote = (ImageView)holder.downvoteView.getChildAt(0);

        // At most one button is filled: vote 1 fills upvote, -1 fills downvote, and 0 or any other
        // value leaves both plain.
        if(vote == 1) {
            holder.upvoteView.setBackgroundResource(R.drawable.squared_fullbtns2);
            upvote.setImageResource(R.drawable.upvote_wico);
        }
        else {
            holder.upvoteView.setBackgroundResource(R.drawable.squared_btns1);
            upvote.setImageResource(R.drawable.upvote_ico);
        }

        if(vote == -1) {
            holder.downvoteView.setBackgroundResource(R.drawable.squared_fullbtns2);
            downvote.setImageResource(R.drawable.downvote_wico);
        }
        else {
            holder.downvoteView.setBackgroundResource(R.drawable.squared_btns1);
            downvote.setImageResource(R.drawable.downvote_ico);
        }
    }

    /**
     * Maps a vote to the type sent to the server: any negative gives down, 0 gives delete, any
     * positive gives up.
     */
    static String voteName(int vote) {
        if(vote < 0) {
            return "down";
        }
        else if(vote == 0) {
            return "delete";
        }
        else {
            return "up";
        }
    }

    public static void refreshAll(Votable post) {
        // Walks backwards so removing a cleared reference does not shift indices still to be
        // visited; posts are matched by identity, not equals.
        for(int i = boundViews.size() - 1; i >= 0; --i) {
            VoteHolder holder = boundViews.get(i).get();

            if(holder == null) {
                boundViews.remove(i);
            }
            else if(holder.getPost() == post) {
                updatePoints(holder, post);
            }
        }
    }
}
