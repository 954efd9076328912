/*
 * Display settings for vote views: text placed before and after the count, the drawables for
 * selected and default up and down buttons, and an optional listener notified after a successful
 * vote.
 */
package com.obroria.hurly.core.vote;

import com.obroria.hurly.core.DrawableIds;

public class VoteStyle {
    public String prefix;
    public String suffix;
    public VoteListener listener;

    public int upSelectedRes = DrawableIds.h_upvote_green2;
    public int upDefaultRes = DrawableIds.h_upvote_white;
    public int downSelectedRes = DrawableIds.h_downvote_green2;
    public int downDefaultRes = DrawableIds.h_downvote_white;

    public VoteStyle(String prefix, String suffix) {
        this(prefix, suffix, null);
    }

    public VoteStyle(String prefix, String suffix, VoteListener listener) {
        this.prefix = prefix;
        this.suffix = suffix;
        this.listener = listener;
    }
}
