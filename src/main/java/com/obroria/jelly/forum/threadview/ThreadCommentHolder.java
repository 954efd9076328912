/*
 * Renders a top-level comment row with author picture and name, date, content and vote views.
 * Author taps go through the inherited bindClickListeners. The reply button reports this comment
 * and the row's position to the ForumCommentListener.
 */
package com.obroria.jelly.forum.threadview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obroria.jelly.forum.ForumComment;
import com.obroria.jelly.forum.ForumCommentListener;
import com.obroria.jelly.forum.ForumDates;
import com.obroria.jelly.forum.ForumItem;
import com.obroria.jelly.forum.ForumThread;
import com.obroria.jelly.forum.ForumVoteBinder;
import com.obroria.jelly.forum.UserPropertiesHelper;
import com.obroria.jelly.plus.R;

/**
 * A comment on the thread, with its votes and a reply button.
 */
public class ThreadCommentHolder extends ForumItem {

    /**
     * Comment shown by this row; its author, content and votes are read again on every bind.
     */
    private ForumComment comment;
    private ForumCommentListener commentListener;

    public ThreadCommentHolder(ForumThread thread, ForumComment comment, ForumCommentListener commentListener) {
        super(thread);
        this.comment = comment;
        this.commentListener = commentListener;
    }

    @Override
    public int getItemType() {
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.forum_thread_comment_item;
    }

    @Override
    public void bindView(View view) {
        Context context = view.getContext();
        ImageView pictureView = (ImageView) view.findViewById(R.id.forum_comment_author_picture);
        TextView authorView = (TextView) view.findViewById(R.id.forum_comment_author_name);

        new UserPropertiesHelper().loadProfilePicture(pictureView, comment.getAuthor());
        authorView.setText(comment.getAuthorName());
        ((TextView) view.findViewById(R.id.forum_comment_date)).setText(ForumDates.formatTimeAgo(context, comment.getCreatedDate()));
        ((TextView) view.findViewById(R.id.forum_comment_content)).setText(comment.getContent());
        // Picture and name are both registered with the comment's author.
        bindClickListeners(context, new View[]{pictureView, authorView}, comment.getAuthor());
        ForumVoteBinder.bindVoteViews(view, comment);

        view.findViewById(R.id.forum_comment_reply_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing the comment rather than null makes ForumThreadFragment treat the next
                // post as a reply to it. The fragment also sets a hint naming the comment's author
                // and scrolls the list to this row's position.
                commentListener.onCommentAction(comment, position);
            }
        });
    }
}
