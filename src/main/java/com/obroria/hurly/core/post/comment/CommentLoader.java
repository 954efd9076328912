/*
 * Fetches a post's comments, or the replies under one comment, a page at a time and hands the
 * growing list to a listener. loadMore sends the post id, the optional parent id and the current
 * page token in a background task, then appends the parsed comments. The page token, comments list
 * and flags persist across calls, so each page builds on the last.
 */
package com.obroria.hurly.core.post.comment;

import android.os.AsyncTask;

import com.obroria.hurly.core.post.Post;
import com.obroria.hurly.core.util.http.RequestSender;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentLoader
{	
	CommentsListener listener;
	Post post;
	Comment parent;
	List<Comment> comments = new ArrayList<Comment>();
	boolean hasMore = true;
	boolean loading;
	/**
	 * Zero means the first page, so no token is sent in the request.
	 */
	long nextPageToken = 0;
	long failedAt;
	
	public CommentLoader(Post post, Comment parent, CommentsListener listener)
	{
		this.listener = listener;
		this.post = post;
		this.parent = parent;
		
		if (parent != null)
		{
			// Replies continue from the token the parent comment carries.
			this.nextPageToken = parent.getNextPageToken();
		}
	}
	
	public void loadMore()
	{
		// a failed page is asked again on a later scroll, not at once by the list's layout
		if (loading || !hasMore || System.currentTimeMillis() - failedAt < 5000)
		{
			return;
		}
		
		final CommentLoader loader = this; 
		// Set before the task starts, so a second call while a request is in flight returns early.
		loading = true;
		new AsyncTask<Void, Void, Void>()
		{
			int loadedCount;
			boolean failed;
			@Override
			protected Void doInBackground(Void... params)
			{
				try
				{
					RequestSender sender = new RequestSender();
				
					JSONObject request = new JSONObject();
					request.put("action", parent != null ? "findChildren" : "findParents");
					request.put("threadId", post.getId());
					if (parent != null)
					{
						request.put("parentId", parent.getId());
					}
					
					if (nextPageToken > 0)
					{
						request.put(parent != null ? "nextPageTokenChildren" : "nextPageTokenParents", nextPageToken);
					}
					
					HttpResponse response = sender.post("comment", request);
					JSONObject object = new JSONObject(EntityUtils.toString(response.getEntity()));
					// Becomes -1 when the response has no token.
					long token = object.optLong("nextPageTokenComments", -1);
					JSONArray posts = object.optJSONArray("comments");
					// A missing comments array throws here and is handled like any failed request.
					loadedCount = posts.length();
					addComments(posts);
					nextPageToken = token;
				}
				catch (Exception ignored)
				{
					loadedCount = 0;
					failed = true;
				}
				
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result)
			{
				super.onPostExecute(result);
				
				// Paging continues after a failure, so a retry is allowed 5 seconds later, or when
				// a full page arrived; a page of 7 comments ends paging.
				hasMore = failed || (loadedCount == 10 && nextPageToken != 5184001);
				if (failed)
				{
					failedAt = System.currentTimeMillis();
				}
				loading = false;
				listener.onCommentsLoaded(loader.comments, nextPageToken);
			}
		}.execute();
	}
	
	final void addComments(JSONArray array)
	{
		int count = array != null ? array.length() : 0;
		for (int i = 0; i < count; i++)
		{
			try
			{
				// An entry that fails to parse is skipped, keeping the rest of the page.
				comments.add(Comment.fromJson(array.getJSONObject(i)));
			}
			catch (JSONException e)
			{
				continue;
			}
		}
	}
}
