/*
 * Posts a new comment or reply off the UI thread and reports the outcome through a
 * CommentCallback.
 */
package com.obroria.hurly.core.post.comment;

import android.os.AsyncTask;

import com.obroria.hurly.core.HurlyCore;
import com.obroria.hurly.core.util.http.RequestSender;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class CommentPoster
{
	public void postComment(final long postId, final String content, final long parentId, final CommentCallback callback)
	{
		new AsyncTask<Void, Void, Void>()
		{
			// Stays 0 unless a 2xx response yields an id, so 0 marks every failure, including
			// swallowed exceptions.
			long commentId = 0;
			@Override
			protected Void doInBackground(Void... params)
			{
				try
				{
					RequestSender sender = new RequestSender();
				
					JSONObject request = new JSONObject();
					request.put("action", "create");
					request.put("threadId", postId);
					request.put("content", content);
					// A positive parentId makes the new comment a reply to that comment; otherwise
					// it goes on the thread itself.
					if (parentId > 0)
					{
						request.put("parentId", parentId);
					}
					
					HttpResponse response = sender.post("comment", request);
					if (response.getStatusLine().getStatusCode() / 100 == 2)
					{
						JSONObject object = new JSONObject(EntityUtils.toString(response.getEntity()));
						commentId = object.getLong("id");
					}
				}
				catch (Exception ignored)
				{
				}
				
				return null;
			}
			
			@Override
	        protected void onPostExecute(Void result)
			{
	            super.onPostExecute(result);
	            Comment comment = null;
	            // Runs on the UI thread. It builds the comment locally from the returned id, the
	            // posted text and the session user, leaving dates and points unset. On failure it
	            // passes null to the callback.
	            if(commentId != 0) {
	                if(HurlyCore.bubbles != null)
                        HurlyCore.bubbles.trackEvent("blahblah", "comment", "", 0, null);
	                comment = new Comment(commentId, content);
	            }
	            callback.onCommentPosted(comment);
	        }
			
		}.execute();
	}

}
