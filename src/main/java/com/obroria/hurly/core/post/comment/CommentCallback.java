/*
 * Reports a posted comment, or null when posting failed.
 */
package com.obroria.hurly.core.post.comment;

public interface CommentCallback {

	void onCommentPosted(Comment comment);
}
