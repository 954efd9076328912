/*
 * Receives a loaded page of comments with the token for the next page.
 */
package com.obroria.hurly.core.post.comment;

import java.util.List;

public interface CommentsListener 
{
	public void onCommentsLoaded(List<Comment> comments, long token);
}
