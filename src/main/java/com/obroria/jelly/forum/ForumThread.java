/*
 * Model of a forum thread with its top-level comments, loaded from server JSON or restored from an
 * Android Parcel. parseJson fills the thread and builds each comment through
 * ForumComment.fromJson, stamping each one with the thread id as its order. The Parcel methods
 * carry the same tree with a fixed field order. The class handles voting the same way ForumComment
 * does, walks the comment tree for author ids and names, and counts per-user stats over top-level
 * comments.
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

public class ForumThread implements Parcelable, Votable {
    /**
     * Unlike ForumComment's long id, the thread id is an int in JSON, in parcels and in vote
     * requests.
     */
    private int id;
    private String author;
    private String authorName;
    private String title;
    private String content;
    private int myVote;
    private int upvotes;
    private int downvotes;
    private int commentCount;
    private List<ForumComment> comments = new ArrayList<>();
    private Date createdDate;

    public ForumThread() {

    }

    public ForumThread(int id, String title, String content, String author) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.author = author;
    }

    public ForumThread(Parcel in) {
        readFromParcel(in);
    }

    /**
     * The read order must mirror writeToParcel field by field, including the nested comment list
     * and the -1 marker for a null date.
     */
    private void readFromParcel(Parcel in) {
        id = in.readInt();
        author = in.readString();
        authorName = in.readString();
        title = in.readString();
        content = in.readString();
        commentCount = in.readInt();
        myVote = in.readInt();
        upvotes = in.readInt();
        downvotes = in.readInt();
        in.readTypedList(comments, ForumComment.CREATOR);

        long time = in.readLong();
        createdDate = time == -1 ? null : new Date(time);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(author);
        dest.writeString(authorName);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeInt(commentCount);
        dest.writeInt(myVote);
        dest.writeInt(upvotes);
        dest.writeInt(downvotes);
        dest.writeTypedList(comments);

        long time = createdDate != null ? createdDate.getTime() : -1;
        dest.writeLong(time);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static ForumThread fromJson(JSONObject object) throws JSONException {
        ForumThread thread = new ForumThread();
        thread.parseJson(object);

        return thread;
    }

    public void parseJson(JSONObject object) throws JSONException {
        id = object.getInt("id");
        author = object.getString("author");
        title = object.getString("title");
        content = object.getString("content");
        // Missing counts and votes default to 0 instead of failing; only id, author, title and
        // content are required.
        commentCount = object.optInt("commentCount", 0);

        String myVote = object.optString("myVote", "");
        this.myVote = myVote.equalsIgnoreCase("up") ? 1 : myVote.equalsIgnoreCase("down") ? -1 : 0;
        upvotes = object.optInt("upvotes", 0);
        downvotes = object.optInt("downvotes", 0);

        createdDate = ForumDates.parseDate(object.optString("creationDate", ""));

        // The comment list is replaced only when the response has a "comments" array; otherwise
        // comments from an earlier parse or parcel stay. Unlike with replies, a malformed comment
        // throws and aborts the whole parse.
        JSONArray comments = object.optJSONArray("comments");
        if (comments != null) {
            this.comments.clear();
            int len = comments.length();
            for (int i = 0; i < len; i++) {
                JSONObject comment = comments.getJSONObject(i);
                ForumComment ct = ForumComment.fromJson(comment);
                // Each top-level comment's order field gets the thread id.
                ct.setOrder(id);
                this.comments.add(ct);
            }
        }
    }

    public static final Parcelable.Creator<ForumThread> CREATOR
            = new Parcelable.Creator<ForumThread>() {
        public ForumThread createFromParcel(Parcel in) {
            return new ForumThread(in);
        }

        public ForumThread[] newArray(int size) {
            return new ForumThread[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getAuthor() {
        return author;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public int getCommentCount() {
        return commentCount;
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
     * Same tally update as ForumComment.setVote. For example, myVote -1 with 0 up and 4 down,
     * followed by setVote(0), leaves 0 up, 3 down and myVote 0.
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
        return "threadFeedback";
    }

    @Override
    public void writeTo(JSONObject postObject) throws JSONException {
        postObject.put("threadId", id);
    }

    public List<ForumComment> getComments() {
        return comments;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    /**
     * The thread author comes first, then each comment's subtree in list order; duplicates are
     * kept.
     */
    public List<String> getAuthorNames() {
        List<String> names = new ArrayList<>();
        names.add(author);
        for (ForumComment c : comments) {
            names.addAll(c.getAuthorNames());
        }
        return names;
    }

    /**
     * Requires a usersData entry for every author id in the thread and its comments, because each
     * lookup is dereferenced directly.
     */
    public void resolveAuthorNames(Map<String, ? extends Map<String, String>> usersData) {
        authorName = usersData.get(author).get("name");

        for (ForumComment comment : comments) {
            comment.resolveAuthorNames(usersData);
        }
    }

    /**
     * Sums upvotes only over top-level comments by userId; replies are not counted, even when the
     * same user wrote them.
     */
    public int countUpvotesBy(String userId) {
        int sum = 0;
        for (ForumComment c : getCommentsBy(userId)) {
            sum += c.getUpvotes();
        }
        return sum;
    }

    /**
     * Counts direct replies under that user's top-level comments, whoever wrote them; deeper
     * replies are not included.
     */
    public int countRepliesBy(String userId) {
        int sum = 0;
        for (ForumComment c : getCommentsBy(userId)) {
            sum += c.getReplies().size();
        }
        return sum;
    }

    private List<ForumComment> getCommentsBy(String userId) {
        List<ForumComment> result = new ArrayList<>();

        for (ForumComment comment : getComments()) {
            // Each top-level comment must have a non-null author, since equals is called on it.
            if (comment.getAuthor().equals(userId)) {
                result.add(comment);
            }
        }

        return result;
    }
}
