/*
 * Reloads one forum thread from the server and updates the caller's ForumThread in place. fetch
 * stores the thread and order in fields that requestThread reads. An AsyncTask then waits briefly,
 * sends a "findSingle" request, parses a temporary copy and passes it to
 * UserPropertiesHelper.fetchMissingUsers, all in the background. onPostExecute parses the same
 * response into the caller's thread on the main thread and always reports the thread and any error
 * to the callback.
 */
package com.obroria.jelly.forum;

import android.os.AsyncTask;

import com.obroria.jelly.AppServices;
import com.obroria.wiire.core.util.AsyncResult;
import com.obroria.wiire.core.util.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class ForumThreadFetcher {
    private ForumThread thread;
    private int order;

    public void fetch(final ForumThread thread, int order, final ResultCallback<ForumThread> callback) {
        this.thread = thread;
        this.order = order;
        new AsyncTask<Void, Void, Void>() {
            JSONObject response;
            Exception exception;

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    Thread.sleep(500);

                    response = requestThread();

                    // Parsing into a separate copy here means the caller's thread is only modified
                    // later, in onPostExecute.
                    ForumThread tempThread = ForumThread.fromJson(response);
                    ArrayList<ForumThread> threads = new ArrayList<>();
                    threads.add(tempThread);

                    UserPropertiesHelper helper = new UserPropertiesHelper();
                    helper.fetchMissingUsers(threads);
                } catch (Exception ex) {
                    exception = ex;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void v) {
                super.onPostExecute(v);

                // A failure in either phase is kept in exception; in that case the thread is
                // passed back either unchanged or partly parsed.
                if (exception == null) {
                    try {
                        thread.parseJson(response);

                        List<ForumThread> threads = new ArrayList<>();
                        threads.add(thread);
                        new UserPropertiesHelper().loadThreadUsers(threads, false);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        exception = ex;
                    }
                }

                callback.onResult(new AsyncResult<>(thread, exception));
            }
        }.execute();
    }


    /**
     * Reads the thread and order fields set by fetch, so fetch must have stored them first.
     */
    final JSONObject requestThread() throws Exception {
        JSONObject request = new JSONObject();
        request.put("action", "findSingle");
        request.put("id", thread.getId());
        request.put("order", order);

        ForumRequest req = new ForumRequest();
        HttpResponse httpResponse = req.post("thread", request);
        String response = EntityUtils.toString(httpResponse.getEntity());
        AppServices.logInfo("[ForumThreadFetcher] response: " + response);

        return new JSONObject(response);
    }
}
