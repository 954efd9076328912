/*
 * Renders one reply row beneath its parent comment: author picture and name, date, content and
 * vote views. It also has an optional link stating how many replies the parent has. The link shows
 * only after setShowMore(true), and clicking it passes the parent comment to the
 * ReplyOptionsListener.
 */
package com.obroria.jelly.forum.threadview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obroria.jelly.forum.ForumComment;
import com.obroria.jelly.forum.ForumDates;
import com.obroria.jelly.forum.ForumItem;
import com.obroria.jelly.forum.ForumThread;
import com.obroria.jelly.forum.ForumVoteBinder;
import com.obroria.jelly.forum.UserPropertiesHelper;
import com.obroria.jelly.plus.R;

/**
 * A reply to a comment. The last shown reply of a collapsed comment offers to show the others.
 */
public class ReplyHolder extends ForumItem {

    private ForumComment reply;
    /**
     * Comment this reply belongs to; it supplies the reply count and is the value passed to the
     * listener.
     */
    private ForumComment parent;
    private ReplyOptionsListener listener;
    /**
     * False by default, so the link stays hidden unless the code that builds the rows enables it.
     */
    private boolean showMore;

    public ReplyHolder(ForumThread thread, ForumComment reply, ForumComment parent, ReplyOptionsListener listener) {
        super(thread);
        this.reply = reply;
        this.parent = parent;
        this.listener = listener;
    }

    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }

    @Override
    public int getItemType() {
        return 2;
    }

    @Override
    public int getLayoutId() {
        return R.layout.forum_thread_reply_item;
    }

    @Override
    public void bindView(View view) {
        Context context = view.getContext();
        ImageView pictureView = (ImageView) view.findViewById(R.id.forum_reply_author_picture);
        TextView authorView = (TextView) view.findViewById(R.id.forum_reply_author_name);

        new UserPropertiesHelper().loadProfilePicture(pictureView, reply.getAuthor());
        authorView.setText(reply.getAuthorName());
        ((TextView) view.findViewById(R.id.forum_reply_date)).setText(ForumDates.formatTimeAgo(context, reply.getCreatedDate()));
        ((TextView) view.findViewById(R.id.forum_reply_content)).setText(reply.getContent());
        bindClickListeners(context, new View[]{pictureView, authorView}, reply.getAuthor());
        ForumVoteBinder.bindVoteViews(view, reply);

        TextView showMoreView = (TextView) view.findViewById(R.id.forum_reply_show_more);
        showMoreView.setVisibility(showMore ? View.VISIBLE : View.GONE);
        // The count is the size of the parent's full reply list, so a parent with 7 replies
        // formats the string with 7. Text and listener are set even when the link is hidden.
        showMoreView.setText(context.getString(R.string.forum_show_more_replies, parent.getReplies().size()));
        showMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onReplyOptions(parent);
            }
        });
    }
}
