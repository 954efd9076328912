/*
 * Callback for an action on a forum comment at a given list position.
 */
package com.obroria.jelly.forum;

public interface ForumCommentListener {
    void onCommentAction(ForumComment send, int position);
}
