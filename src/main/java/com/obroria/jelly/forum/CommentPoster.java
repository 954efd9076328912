/*
 * Posts a new top-level comment or a reply to a forum thread and hands back a locally built
 * ForumComment. createComment records an analytics event and reads the current user on the calling
 * thread. An AsyncTask then sends a "save" request in the background and delivers the result to
 * the callback in onPostExecute.
 */
package com.obroria.jelly.forum;

import android.os.AsyncTask;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.user.User;

import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class CommentPoster {
    public void createComment(final ForumThread thread, final ForumComment parentComment, final String content, final CommentCallback callback) {
        // The event label is "reply" when a parent comment is given and "comment" otherwise.
        AppServices.getBootstrapper().trackEvent("forum", "create", parentComment != null ? "reply" : "comment", 0L, null);

        User user = User.getInstance();
        // These values are captured here, before the task starts, so the background code only uses
        // the copies and never reads User itself.
        final String userId = user.getId();
        final String userFullName = user.getFullName();

        new AsyncTask<Void, Void, Void>() {
            ForumComment created;

            @Override
            protected Void doInBackground(Void... params){
                try {
                    JSONObject request = new JSONObject();
                    request.put("action", "save");
                    request.put("threadId", thread.getId());
                    if (parentComment != null) {
                        request.put("parentId", parentComment.getId());
                    }
                    request.put("content", content);

                    ForumRequest req = new ForumRequest();
                    HttpResponse httpResponse = req.post("comment", request);
                    String response = EntityUtils.toString(httpResponse.getEntity());
                    AppServices.logInfo("[ForumCommentCreator] " + response);

                    JSONObject json = new JSONObject(response);
                    // Only the id comes from the server response; the content, author id, author
                    // name and current time are filled in locally.
                    created = new ForumComment(json.getLong("id"), content, userId);
                    created.setAuthorName(userFullName);
                    created.setCreatedDate(new Date());
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void v) {
                super.onPostExecute(v);
                callback.onCommentCreated(created);
            }
        }.execute();
    }
}
