/*
 * Receives the parent comment when a reply row asks for more replies.
 */
package com.obroria.jelly.forum.threadview;

import com.obroria.jelly.forum.ForumComment;

public interface ReplyOptionsListener {
    void onReplyOptions(ForumComment comment);
}
