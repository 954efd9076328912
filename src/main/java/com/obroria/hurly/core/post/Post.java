/*
 * Holds one post's data and moves it between screens and the server. `fromJson` builds a post from
 * a server object and requires "id" and "isNsfw". `writeToParcel` and `Post(Parcel)` pass a post
 * between components in one fixed field order. Through `Votable`, a post exposes its id, points
 * and current vote, and `setVoteType` keeps the points consistent when the vote changes. A `Meme`
 * is built lazily from the photo and captions when a caption exists.
 */
package com.obroria.hurly.core.post;

import android.os.Parcel;
import android.os.Parcelable;

import com.obroria.hurly.core.post.comment.Comment;
import com.obroria.hurly.core.post.meme.Meme;
import com.obroria.hurly.core.vote.Votable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Post implements Parcelable, Votable {

	private long postId;
	private String title;
	private long userId;
	private String userName;
	private String userPhoto;
	private String userUrl;
	/**
	 * Score shown to the user; `setVoteType` adjusts it locally by one step per vote change.
	 */
	private long points;
	/**
	 * "up" or "down" counts as a vote; any other value, including the empty string `populate`
	 * gives when the key is absent, means no vote.
	 */
	private String myVote;
	private String content;
	private String photo;
	private String type;
	private int photoWidth;
	private int photoHeight;
	private long commentCount;
	/**
	 * Both lists start non-null because `Post(Parcel)` reads into them and the parse methods clear
	 * them rather than replace them.
	 */
	private ArrayList<String> tags = new ArrayList<String>();
	private ArrayList<Comment> comments = new ArrayList<Comment>();

	private String captionTop;
	private String captionBottom;
	/**
	 * Not parceled; `getMeme` rebuilds it on demand from photo, captions and size.
	 */
	private Meme meme;

	private boolean nsfw;
	private boolean flaggedByMe;
	private boolean hidden;
	
	/**
	 * Parcelable stuff
	 */
	public static final Parcelable.Creator<Post> CREATOR = new Parcelable.Creator<Post>() {

		public Post createFromParcel(Parcel in) {
			return new Post(in);
		}

		public Post[] newArray(int size) {
			return new Post[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The write order here must match the read order in `Post(Parcel)` exactly, including tags
		// before `commentCount`; reordering one side corrupts every later field.
		out.writeLong(postId);
		out.writeString(title);
		out.writeLong(userId);
		out.writeString(userName);
		out.writeString(userPhoto);
		out.writeString(userUrl);
		out.writeLong(points);
		out.writeString(myVote);
		out.writeString(content);
		out.writeString(photo);
		out.writeString(type);
		out.writeInt(photoWidth);
		out.writeInt(photoHeight);
		out.writeStringList(tags);
		out.writeLong(commentCount);
		out.writeTypedList(comments);
		out.writeString(captionTop);
		out.writeString(captionBottom);
		// Booleans go out as one byte, 1 for true and 0 for false.
		out.writeByte((byte) (nsfw ? 1 : 0));
		out.writeByte((byte) (flaggedByMe ? 1 : 0));
	}

	public Post(Parcel in) {
		// Mirrors `writeToParcel` field by field. A boolean byte reads as true only when it equals
		// 1.
		postId = in.readLong();
		title = in.readString();
		userId = in.readLong();
		userName = in.readString();
		userPhoto = in.readString();
		userUrl = in.readString();
		points = in.readLong();
		myVote = in.readString();
		content = in.readString();
		photo = in.readString();
		type = in.readString();
		photoWidth = in.readInt();
		photoHeight = in.readInt();
		in.readStringList(tags);
		commentCount = in.readLong();
		in.readTypedList(comments, Comment.CREATOR);
		captionTop = in.readString();
		captionBottom = in.readString();
		nsfw = (in.readByte() == 1);
		flaggedByMe = (in.readByte() == 1);
		
	}


	public Post() {

	}

	public static Post fromJson(JSONObject post) throws JSONException {
		// Wraps `populate` so callers get a new post or a `JSONException`, never a half-built
		// object they already hold.
		return new Post().populate(post);
	}
	
	private Post populate(JSONObject post) throws JSONException {
		// Only "id" and "isNsfw" use the throwing getters, so a missing one aborts parsing. Every
		// other key falls back to an empty string, 0 or false.
		postId = post.getLong("id");
		title = post.optString("title");
		nsfw = post.getBoolean("isNsfw");
		flaggedByMe = post.optBoolean("flaggedByMe");
		content = post.optString("content");
		userId = post.optLong("userId");
		userName = post.optString("userName");
		userPhoto = post.optString("userPhoto");
		points = post.optLong("points");
		commentCount = post.optLong("commentCount");
		photo = post.optString("photo");
		type = post.optString("type");
		photoWidth = post.optInt("photoWidth");
		photoHeight = post.optInt("photoHeight");
		myVote = post.optString("myVote");
		captionTop = post.optString("captionTop");
		captionBottom = post.optString("captionBottom");
		parseComments(post.optJSONArray("comments"));
		parseTags(post.optJSONArray("tags"));
		return this;
	}
	
	private void parseTags(JSONArray tagsJson) {
		// The list is cleared first so a repeated call does not append. A null array leaves the
		// list empty, and an element that fails to read is skipped.
		tags.clear();
		if (tagsJson != null) {
			int len = tagsJson.length();
			for (int i = 0; i < len; i++) {
				try {
					tags.add(tagsJson.getString(i));
				} catch (Exception e) {}
			}
		}
	}
	
	private void parseComments(JSONArray commentsJson) {
		// The list is cleared first, and each element goes through `Comment.fromJson`. An element
		// that is not an object or fails to parse is dropped, so the list can be shorter than the
		// array.
		comments.clear();
		if (commentsJson != null) {
			int len = commentsJson.length();
			for (int i = 0; i < len; i++) {
				try {
					comments.add(Comment.fromJson(commentsJson.getJSONObject(i)));
				} catch (Exception e) {}
			}
		}
	}

	@Override
	public long getId() {
		return postId;
	}

	@Override
	public long getCount() {
		return points;
	}
	
	/* (non-Javadoc)
	 * @see com.obroria.hurly.core.vote.Votable#getVoteType()
	 */
	@Override
	public String getVoteType() {
		return myVote;
	}
	
	/* (non-Javadoc)
	 * @see com.obroria.hurly.core.vote.Votable#setVoteType(java.lang.String)
	 */
	@Override
	public void setVoteType(String type) {
		//apply new vote
		if ("up".equals(type)) {
			// The new vote is applied first, and the block below then reverses the old one. For
			// example, points 10 with `myVote` "up" and type "down" gives 10 → 9 → 8. Repeating
			// the current vote nets zero.
			points++;
		} else if ("down".equals(type)) {
			points--;
		}
		
		//undo current vote
		if ("up".equals(myVote)) {
			points -= 1L;
		} else if ("down".equals(myVote)) {
			points += 1L;
		}
		
		// This is assigned last because the undo step above must read the previous vote.
		myVote = type;
	}

	@Override
	public String getUrl() {
		// Fixed name paired with `fillRequest`, which adds this post's id under "threadId".
		return "thread";
	}

	@Override
	public void fillRequest(JSONObject json) throws JSONException {
		json.put("threadId", postId);
	}

	public void setPostId(long postId) {
		this.postId = postId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public long getCommentCount() {
		return commentCount;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getPhotoWidth() {
		return photoWidth;
	}

	public void setPhotoWidth(int photoWidth) {
		this.photoWidth = photoWidth;
	}

	public int getPhotoHeight() {
		return photoHeight;
	}

	public void setPhotoHeight(int photoHeight) {
		this.photoHeight = photoHeight;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public ArrayList<String> getTags() {
		// Returns the live list, so changes made by the caller change this post.
		return tags;
	}

	public void setTags(ArrayList<String> tags) {
		this.tags = tags;
	}

	public ArrayList<Comment> getComments() {
		return comments;
	}

	public void setCaptionTop(String captionTop) {
		this.captionTop = captionTop;
	}

	public void setCaptionBottom(String captionBottom) {
		this.captionBottom = captionBottom;
	}

	public boolean isNsfw() {
		return nsfw;
	}

	public void setNsfw(boolean nsfw) {
		this.nsfw = nsfw;
	}
	
	public boolean isFlaggedByMe() {
		return flaggedByMe;
	}
	
	public void setFlaggedByMe(boolean flaggedByMe) {
		this.flaggedByMe = flaggedByMe;
	}

	public Meme getMeme() {
		// Built once when a caption exists and reused on later calls; returns null when there is
		// no caption. The meme takes the post's photo size as its own.
		if (meme == null && hasCaption()) {
			meme = new Meme(this.photo, this.captionTop, this.captionBottom);
			meme.width = this.photoWidth;
			meme.height = this.photoHeight;
		}
		return meme;
	}

	public boolean hasCaption() {
		// True when either caption is non-null and non-empty.
		return (captionTop != null && !captionTop.isEmpty()) || (captionBottom != null && !captionBottom.isEmpty());
	}
	
}
