/*
 * Holds one comment with its author, score, the caller's vote and a nested list of replies, filled
 * from a server JSON object or from an Android Parcel. readJson recurses through parseReplies, so
 * each reply is itself a full Comment with its own replies. The Votable methods let vote code read
 * and change the score. equals and hashCode compare by id alone, so two instances with the same id
 * match in lists and maps.
 */
package com.obroria.hurly.core.post.comment;

import android.os.Parcel;
import android.os.Parcelable;

import com.obroria.hurly.core.HurlyCore;
import com.obroria.hurly.core.vote.Votable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Comment implements Parcelable, Votable
{
	private long id;
	private String content;
	private long userId;
	private String userName;
	private String userPhoto;
	private String creationDate;
	private String editDate;
	private long points;
	private long replyCount;
	private long nextPageToken;
	
	private List<Comment> replies = new ArrayList<Comment>();
	private String myVote;

	public Comment() {}
	
	/**
	 * Builds a comment the current user has just created. The author fields come from the session
	 * user, while dates, points, vote and replies keep their defaults.
	 */
	public Comment(long id, String content)
	{
	    this.id = id;
	    this.userId = HurlyCore.session.getUser().getId();
        this.userName = HurlyCore.session.getUser().getName();
        this.userPhoto = HurlyCore.session.getUser().getPhoto();	    
	    this.content = content;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel p, int flag) {
		// The write order must match the read order in Comment(Parcel) field for field. Replies go
		// as a typed list, each one writing its own replies.
		p.writeLong(id);
		p.writeString(content);
		p.writeLong(userId);
		p.writeString(userName);
		p.writeString(userPhoto);
		p.writeString(creationDate);
		p.writeLong(points);
		p.writeString(myVote);
		p.writeString(editDate);
		p.writeLong(replyCount);
        p.writeTypedList(replies);
        p.writeLong(nextPageToken);
	}
	
	public Comment(Parcel p)
	{
		id = p.readLong();
		content = p.readString();
		userId = p.readLong();
		userName = p.readString();
		userPhoto = p.readString();
		creationDate = p.readString();
		points = p.readLong();
		myVote = p.readString();
		editDate = p.readString();
		replyCount = p.readLong();
		// Appends into the replies list, which is already empty because field initializers run
		// before this constructor body.
		p.readTypedList(replies, Comment.CREATOR);
		nextPageToken = p.readLong();
	}
	
	public static final Creator<Comment> CREATOR = new Creator<Comment>() 
	{		
		@Override
		public Comment[] newArray(int size) {
			return new Comment[size];
		}
		
		@Override
		public Comment createFromParcel(Parcel source) {
			return new Comment(source);
		}
	};
	
	/**
	 * id, content and points are required and throw JSONException when absent. Every other field
	 * uses an opt call and falls back to a default. Existing replies are replaced, not merged.
	 */
	public void readJson(JSONObject root) throws JSONException
	{
		this.id = root.getLong("id");
		this.content = root.getString("content");
		this.points = root.getLong("points");
		this.myVote = root.optString("myVote");
		this.userId = root.optLong("userId");
		this.userName = root.optString("userName");
		this.userPhoto = root.optString("userPhoto");
		this.replyCount = root.optLong("replyCount", 0);	
		this.creationDate = root.optString("creationDate");
		
		parseReplies(root.optJSONArray("comments"));
		
		this.nextPageToken = root.optLong("nextPageToken");
	}
		
	public static Comment fromJson(JSONObject root) throws JSONException
	{
		Comment comment = new Comment();
		comment.readJson(root);
		return comment;
	}
	
	/**
	 * Clears the current replies, then parses each element recursively. A null array leaves the
	 * list empty, and an element that fails to parse is dropped while the rest are kept.
	 */
	private void parseReplies(JSONArray replies)
	{
	    this.replies.clear();
		int count = replies != null ? replies.length() : 0;
		for (int i = 0; i < count; i++)
		{
			try
			{
				this.replies.add(fromJson(replies.getJSONObject(i)));
			}
			catch (Exception ignored)
			{
				continue;
			}
		}
	}
	
	@Override
	public long getId()
	{
		return id;
	}
	
	// Votable
	
	@Override
	public long getCount() {
		return this.points;
	}

	@Override
	public String getVoteType() {
		return this.myVote;
	}

	// Applies the new vote to the points and reverts the previous one
	@Override
	public void setVoteType(String type) {
		// Example: with points 5 and myVote up, calling setVoteType down subtracts 1 for the new
		// vote and 1 to undo the old one, giving 3. Voting up again while already up nets 0.
		if ("up".equals(type))
		{
			this.points += 1;
		}
		else if ("down".equals(type))
		{
			this.points -= 1;
		}
		
		if ("up".equals(this.myVote))
		{
			this.points -= 1;
		}
		else if ("down".equals(this.myVote))
		{
			this.points += 1;
		}
		
		this.myVote = type;
	}
	
	@Override
	public String getUrl() {
		return "comment";
	}
	
	@Override
	public void fillRequest(JSONObject request) throws JSONException {
		// Identifies this comment in a vote request by its id.
		request.put("commentId", id);
	}
	
	public long getUserId() {
		return userId;
	}
	
	public String getUserName() {
		return userName;
	}
	
	public String getUserPhoto() {
        return userPhoto;               
    }
	
	public String getContent() {
		return content;
	}
	
	public String getCreationDate() {
		return creationDate;
	}
	
	public long getReplyCount() {
		return replyCount;
	}
	
	public void setReplyCount(long replyCount) {
		this.replyCount = replyCount;
	}
	
	public List<Comment> getReplies() {
		return this.replies;				
	}
	
	public long getNextPageToken() {
		return nextPageToken;
	}
	
	public void setNextPageToken(long nextPageToken) {
		this.nextPageToken = nextPageToken;
	}
	
	@Override
	public boolean equals(Object o) {
		return (o instanceof Comment) && (((Comment)o).getId() == this.id);				
	}
	
	@Override
	public int hashCode() {
		// Equal ids always give equal hashes, which keeps this consistent with equals.
		return (int)this.id;
	}
}
