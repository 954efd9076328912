/*
 * Receives taps from a comment row: load more replies, and reply.
 */
package com.obroria.hurly.core.post.comment;

public interface CommentItemListener
{
	void onLoadMoreReplies(CommentItem2 item);
	void onReplyClicked(CommentItem2 item);
}
