/*
 * Callback that receives the comment built after a forum post request completes.
 */
package com.obroria.jelly.forum;

public interface CommentCallback {
    void onCommentCreated(ForumComment created);
}
