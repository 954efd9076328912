/*
 * Holds one server notification about a post: its id, type, post, counts of new votes and
 * comments, and a read status. NotificationFetcher creates items, NotificationConsumer changes
 * their status and NotificationStore counts the unread ones. ActivityListAdapter renders them
 * through buildText, which builds a sentence from string resources and colors the comment and vote
 * counts. The Parcelable members let an item travel in the intent built by
 * NotificationIntentFactory.
 */
package com.obroria.hurly.core.history;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.obroria.hurly.core.ResourceIds;
import com.obroria.hurly.core.StringResources;
import com.obroria.hurly.core.post.Post;

public class NotificationItem implements Parcelable {
    private long notificationId;
    private String type;
    private Post post;
    private int voteCount;
    private int commentCount;
    private int status; // 0 counts as unread; 2 is shown as read

    public NotificationItem(long notificationId, String type, Post post, int voteCount, int commentCount, int status) {
        this.notificationId = notificationId;
        this.type = type;
        this.post = post;
        this.voteCount = voteCount;
        this.commentCount = commentCount;
        this.status = status;
    }

    public NotificationItem() {
    }

    public NotificationItem(Parcel in) {
        readFromParcel(in);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Fields are read in the order writeToParcel writes them: id, type, post, vote count, comment
     * count.
     */
    protected void readFromParcel(Parcel in) {
        notificationId = in.readLong();
        type = in.readString();
        post = in.readParcelable(Post.class.getClassLoader());
        voteCount = in.readInt();
        commentCount = in.readInt();
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(notificationId);
        dest.writeString(type);
        dest.writeParcelable(post, flags);
        dest.writeInt(voteCount);
        dest.writeInt(commentCount);
    }

    /**
     * Both spans are created from the first context that calls buildText and shared by every item.
     */
    protected static ForegroundColorSpan highlightSpan;
    protected static ForegroundColorSpan voteHighlightSpan;

    public long getNotificationId() {
        return notificationId;
    }

    public Post getPost() {
        return post;
    }

    public String getType() {
        return type;
    }

    public int getVoteCount() {
        return voteCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * The sum of the post id and the hash code of the type, offset by 2000 elsewhere, serves as
     * both the system notification id and the PendingIntent request code.
     */
    public long getUniqueId() {
        return this.getPost().getId() + this.getType().hashCode();
    }

    public Spannable buildText(Context context) {

        if (highlightSpan == null) {
            highlightSpan = new ForegroundColorSpan(context.getResources().getColor(ResourceIds.h_blue));
        }

        if (voteHighlightSpan == null) {
            voteHighlightSpan = new ForegroundColorSpan(context.getResources().getColor(ResourceIds.h_blue));
        }

        String text1 = "";
        String text2 = "";
        String connectingWord = "";
        String text3 = "";
        String text4 = "";
        String text5 = "";

        // The sentence is: you-have phrase, then space, comment count and comment phrase, then
        // "and", then space, vote count and vote phrase, then the on-phrase and the title; each
        // group is present only when its count is positive.
        text1 = context.getString(StringResources.h_notification_you_have);

        if (commentCount > 0) {
            text2 = " " + commentCount;
            // With 3 comments, text2 is " 3" and the plural comment phrase is chosen; with exactly
            // 1, the singular is chosen.
            connectingWord = " " + context.getString(commentCount > 1 ? StringResources.h_notification_new_comments : StringResources.h_notification_new_comment);
        }

        if (voteCount > 0) {
            if (commentCount > 0) {
                // "and" is added only when both counts are positive, so a notification with only
                // votes starts straight with the vote count.
                connectingWord = connectingWord + " " + context.getString(StringResources.h_and);
            }
            text3 = " " + voteCount;
            text4 = " " + context.getString(voteCount > 1 ? StringResources.h_notification_new_votes : StringResources.h_notification_new_vote);
        }

        // Type "thread" picks h_notification_on and any other type picks
        // h_notification_to_comments_on, while text4 stays empty when there are no votes.
        text5 = text4 + " " + context.getString(type.equals("thread") ? StringResources.h_notification_on : StringResources.h_notification_to_comments_on) + " " + post.getTitle();

        String finalText = text1 + text2 + connectingWord + text3 + text5;
        Spannable spannableText = new SpannableString(finalText);

        // Colors text2 including its leading space: if text1 has 8 characters and text2 is " 3",
        // the span covers offsets 8 to 10. With no comments, the span has zero length.
        spannableText.setSpan(highlightSpan, text1.length(), text1.length() + text2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The vote span starts after the comment count and the connecting word and covers only
        // text3.
        spannableText.setSpan(voteHighlightSpan, text1.length() + text2.length() + connectingWord.length(), text1.length() + text2.length() + connectingWord.length() + text3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableText;
    }

    /**
     * Lets Parcel rebuild items through the Parcel constructor.
     */
    public static final Parcelable.Creator<NotificationItem> CREATOR
            = new Parcelable.Creator<NotificationItem>() {
        public NotificationItem createFromParcel(Parcel in) {
            return new NotificationItem(in);
        }

        public NotificationItem[] newArray(int size) {
            return new NotificationItem[size];
        }
    };
}
