/*
 * Represents one entry of a user's activity history: an activity type and the post it concerns.
 * fromJson fills a new Post from the thread fields of a server JSON object. The Parcelable members
 * write and read the type, then the post, so an item can travel inside intents. buildText turns
 * the entry into a display line whose leading phrase is colored.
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

import org.json.JSONObject;

public class HistoryItem implements Parcelable {

    private String activityType;
    private Post post;

    public HistoryItem() {

    }

    public HistoryItem(Parcel in) {
        readFromParcel(in);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Must read in exactly the order writeToParcel writes: the type string, then the post.
     */
    protected void readFromParcel(Parcel in) {
        activityType = in.readString();
        post = in.readParcelable(Post.class.getClassLoader());
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(activityType);
        dest.writeParcelable(post, flags);
    }

    protected void populateFromJson(JSONObject json) {
        post = new Post();
        post.setPostId(json.optLong("threadId"));
        post.setTitle(json.optString("threadTitle"));
        post.setPhoto(json.optString("threadPhoto"));
        post.setPhotoWidth(json.optInt("threadPhotoWidth"));
        post.setPhotoHeight(json.optInt("threadPhotoHeight"));
        post.setCaptionTop(json.optString("threadCaptionTop"));
        post.setCaptionBottom(json.optString("threadCaptionBottom"));
        post.setContent(json.optString("threadContent"));
        post.setUserId(json.optLong("userId"));
        post.setUserName(json.optString("userName"));
        // A missing activityType becomes the empty string, which buildText renders with the voted
        // wording.
        activityType = json.optString("activityType", "");
    }

    public static HistoryItem fromJson(JSONObject json) {
        HistoryItem historyItem = new HistoryItem();
        historyItem.populateFromJson(json);
        return historyItem;
    }

    public Post getPost() {
        return post;
    }

    /**
     * Created from the first context that calls buildText, then shared by every HistoryItem.
     */
    protected static ForegroundColorSpan highlightSpan;

    public Spannable buildText(Context context) {

        if (highlightSpan == null) {
            highlightSpan = new ForegroundColorSpan(context.getResources().getColor(ResourceIds.h_blue));
        }

        Spannable spannableText;
        // Each branch builds first phrase + space + second phrase + space + post title and colors
        // only the first phrase; if that phrase is 5 characters long, the span covers offsets 0 to
        // 5.
        if ("created".equals(activityType)) {
            String historyText1 = context.getString(StringResources.h_history_created_1);
            String historyText2 = " " + context.getString(StringResources.h_history_created_2) + " " + post.getTitle();
            String historyText3 = historyText1 + historyText2;
            spannableText = new SpannableString(historyText3);
            spannableText.setSpan(highlightSpan, 0, historyText1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if ("commented".equals(activityType)) {
            String text1 = context.getString(StringResources.h_history_commented_1);
            String text2 = " " + context.getString(StringResources.h_history_commented_2) + " " + post.getTitle();
            String historyText4 = text1 + text2;
            spannableText = new SpannableString(historyText4);
            spannableText.setSpan(highlightSpan, 0, text1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            String text1 = context.getString(StringResources.h_history_voted_1);
            String text2 = " " + context.getString(StringResources.h_history_voted_2) + " " + post.getTitle();
            String historyText5 = text1 + text2;
            spannableText = new SpannableString(historyText5);
            spannableText.setSpan(highlightSpan, 0, text1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableText;
    }

    /**
     * Lets Parcel rebuild items through the Parcel constructor.
     */
    public static final Parcelable.Creator<HistoryItem> CREATOR
            = new Parcelable.Creator<HistoryItem>() {
        public HistoryItem createFromParcel(Parcel in) {
            return new HistoryItem(in);
        }

        public HistoryItem[] newArray(int size) {
            return new HistoryItem[size];
        }
    };
}
