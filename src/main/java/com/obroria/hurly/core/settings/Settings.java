/*
 * Caches the user's boolean preferences, which are loaded once at construction from their own
 * private SharedPreferences file. Setters change only the cached values; nothing reaches storage
 * until save writes all of them back together.
 */
package com.obroria.hurly.core.settings;

import android.content.Context;
import android.content.SharedPreferences;

public class Settings {
    private SharedPreferences preferences;

    private boolean nsfwAllowed;
    private boolean postOnFacebook;
    private boolean commentOnYourPost;
    private boolean upvoteOnYourPost;
    private boolean upvoteOnYourComment;
    private boolean replyOnYourComment;

    public Settings(Context context) {
        this.preferences = context.getSharedPreferences("h_settings", Context.MODE_PRIVATE);
        load();
    }

    /**
     * Defaults apply when a key is absent: the NSFW and Facebook flags start off, and the four "on
     * your post/comment" flags start on.
     */
    private void load() {
        this.nsfwAllowed = preferences.getBoolean("is_nsfw_allowed", false);
        this.postOnFacebook = preferences.getBoolean("postOnFacebook", false);
        this.commentOnYourPost = preferences.getBoolean("commentOnYourPost", true);
        this.upvoteOnYourPost = preferences.getBoolean("upvoteOnYourPost", true);
        this.upvoteOnYourComment = preferences.getBoolean("upvoteOnYourComment", true);
        // The stored key for this flag is replyYourComment, which differs from the field name.
        // load and save must keep using the same key, or the value falls back to its default.
        this.replyOnYourComment = preferences.getBoolean("replyYourComment", true);
    }

    public void save() {
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putBoolean("is_nsfw_allowed", this.nsfwAllowed);
        editor.putBoolean("postOnFacebook", this.postOnFacebook);
        editor.putBoolean("commentOnYourPost", this.commentOnYourPost);
        editor.putBoolean("upvoteOnYourPost", this.upvoteOnYourPost);
        editor.putBoolean("upvoteOnYourComment", this.upvoteOnYourComment);
        editor.putBoolean("replyYourComment", this.replyOnYourComment);
        // apply writes in the background, so a crash right after save can lose the change.
        editor.apply();
    }

    public boolean isNsfwAllowed() {
        return nsfwAllowed;
    }

    public void setNsfwAllowed(boolean nsfwAllowed) {
        this.nsfwAllowed = nsfwAllowed;
    }

    public boolean isCommentOnYourPost() {
        return commentOnYourPost;
    }

    public boolean isUpvoteOnYourPost() {
        return upvoteOnYourPost;
    }

    public boolean isUpvoteOnYourComment() {
        return upvoteOnYourComment;
    }

    public boolean isReplyOnYourComment() {
        return replyOnYourComment;
    }
}
