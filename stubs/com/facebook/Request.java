// Stand-in for the Facebook SDK 3 com.facebook.Request (not served): without an open session, or with one, the Graph API is not reached and the callback gets an error response.
package com.facebook;

import android.os.Bundle;

public class Request {

    public interface Callback {
        void onCompleted(Response response);
    }

    private final Session session;
    private final String graphPath;
    private final Callback callback;

    public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.session = session;
        this.graphPath = graphPath;
        this.callback = callback;
    }

    Response executeAndWait() {
        String message = session == null || !session.isOpened() ? "Session is not open" : "Graph API unavailable: " + graphPath;
        return new Response(null, new FacebookRequestError(message));
    }

    void deliver(Response response) {
        if (callback != null) {
            callback.onCompleted(response);
        }
    }

    public RequestAsyncTask executeAsync() {
        RequestAsyncTask task = new RequestAsyncTask(this);
        task.execute();
        return task;
    }
}
