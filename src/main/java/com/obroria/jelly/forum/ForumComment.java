/*
 * Model of one forum comment and its nested replies, built either from server JSON or from an
 * Android Parcel. parseJson and fromJson recurse into the "comments" array to build the reply
 * tree, and writeToParcel and readFromParcel serialize the same tree with a fixed field order.
 * Vote state is a local tally that setVote keeps consistent with the user's own vote, and the
 * author-name helpers walk the whole tree.
 */
package com.obroria.jelly.forum;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForumComment implements Parcelable, Votable {
    private long id;
    private String author;
    private String authorName;
    private int order;

    private String content;
    private int myVote;
    private int upvotes;
    private int downvotes;
    private List<ForumComment> replies = new ArrayList<>();
    private Date createdDate;

    public ForumComment() {

    }

    public ForumComment(long id, String content, String author) {
        this.id = id;
        this.content = content;
        this.author = author;
    }

    public ForumComment(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them; any reordering on one
     * side shifts every later value.
     */
    private void readFromParcel(Parcel in) {
        id = in.readLong();
        author = in.readString();
        authorName = in.readString();
        order = in.readInt();
        content = in.readString();
        myVote = in.readInt();
        upvotes = in.readInt();
        downvotes = in.readInt();
        in.readTypedList(replies, ForumComment.CREATOR);

        long time = in.readLong();
        // -1 is the marker writeToParcel uses for a missing date.
        createdDate = time == -1 ? null : new Date(time);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(author);
        dest.writeString(authorName);
        dest.writeInt(order);
        dest.writeString(content);
        dest.writeInt(myVote);
        dest.writeInt(upvotes);
        dest.writeInt(downvotes);
        dest.writeTypedList(replies);

        long time = createdDate != null ? createdDate.getTime() : -1;
        dest.writeLong(time);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static ForumComment fromJson(JSONObject object) throws JSONException {
        ForumComment comment = new ForumComment();
        comment.parseJson(object);
        return comment;
    }

    public void parseJson(JSONObject object) throws JSONException {
        id = object.getLong("id");
        author = object.getString("author");
        content = object.getString("content");

        // "up" maps to 1 and "down" to -1, ignoring case; anything else, including a missing key,
        // maps to 0.
        String myVote = object.optString("myVote", "");
        this.myVote = myVote.equalsIgnoreCase("up") ? 1 : myVote.equalsIgnoreCase("down") ? -1 : 0;
        upvotes = object.optInt("upvotes", 0);
        downvotes = object.optInt("downvotes", 0);
        // A missing or unparseable creation date leaves createdDate null.
        createdDate = ForumDates.parseDate(object.optString("creationDate", ""));

        JSONArray replies = object.optJSONArray("comments");
        if (replies != null) {
            int len = replies.length();
            for (int i = 0; i < len; i++) {
                // A reply that is not a JSON object, or that lacks id, author or content, is
                // logged and skipped, so one bad reply does not drop its siblings.
                try {
                    JSONObject reply = replies.getJSONObject(i);
                    this.replies.add(ForumComment.fromJson(reply));
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    public static final Parcelable.Creator<ForumComment> CREATOR
            = new Parcelable.Creator<ForumComment>() {
        public ForumComment createFromParcel(Parcel in) {
            return new ForumComment(in);
        }

        public ForumComment[] newArray(int size) {
            return new ForumComment[size];
        }
    };

    public long getId() {
        return id;
    }

    public String getAuthor() {
        return author;
    }

    public String getAuthorName() {
        return authorName;
    }

    public int getOrder() {
        return order;
    }

    public String getContent() {
        return content;
    }

    public int getUpvotes() {
        return upvotes;
    }

    public List<ForumComment> getReplies() {
        return replies;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    @Override
    public int getPoints() {
        return upvotes - downvotes;
    }

    @Override
    public int getVote() {
        return myVote;
    }

    /**
     * The old vote is removed from the tallies before the new one is applied. For example, with
     * myVote 1, 5 up and 2 down, setVote(-1) gives 4 up and 3 down, so getPoints goes from 3 to 1.
     */
    @Override
    public void setVote(int vote) {
        if (myVote < 0) {
            downvotes--;
        } else if (myVote > 0) {
            upvotes--;
        }
        if (vote < 0) {
            downvotes++;
        } else if (vote > 0) {
            upvotes++;
        }
        myVote = vote;
    }

    @Override
    public String getVoteUrl() {
        return "commentFeedback";
    }

    @Override
    public void writeTo(JSONObject postObject) throws JSONException {
        // The vote request identifies a comment by its id, under the key "commentId".
        postObject.put("commentId", id);
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    /**
     * Collects author ids depth-first, with this comment first; the list keeps duplicates when one
     * user wrote several entries.
     */
    public List<String> getAuthorNames() {
        List<String> names = new ArrayList<>();
        names.add(author);
        for (ForumComment c : replies) {
            names.addAll(c.getAuthorNames());
        }
        return names;
    }

    /**
     * Every author id in the tree must be a key of usersData, and its map supplies the name,
     * because the lookup result is dereferenced without a check.
     */
    public void resolveAuthorNames(Map<String, ? extends Map<String, String>> usersData) {
        authorName = usersData.get(author).get("name");

        for (ForumComment comment : replies) {
            comment.resolveAuthorNames(usersData);
        }
    }
}
