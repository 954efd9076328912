/*
 * Wires up and down buttons to a Votable, shows its current vote and count, and sends vote changes
 * to the server. bind tags the up view with the votable and sets the click handlers. vote changes
 * the vote type at once and redraws through refresh, then posts the change on a background task
 * and restores the previous type if the request fails. refresh redraws only while the views are
 * still tagged with the same votable.
 */
package com.obroria.hurly.core.vote;

import android.os.AsyncTask;
import android.view.View;

import com.obroria.hurly.core.Id;
import com.obroria.hurly.core.util.http.RequestSender;

import org.apache.http.HttpResponse;
import org.json.JSONObject;

public class VoteHelper {

    public static void bind(final Votable votable, final VoteViews views, final VoteStyle style) {
        // The tag records which votable these views currently show, for the check in refresh.
        views.upView.setTag(Id.h_votable_tag, votable);
        refresh(votable, views, style);

        views.upView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vote(votable, views, style, "up");
            }
        });
        views.downView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vote(votable, views, style, "down");
            }
        });
    }

    static void refresh(Votable votable, VoteViews views, VoteStyle style) {
        // Views can be rebound to another votable before a request finishes; a late result for the
        // old one then leaves the views alone.
        if (views.upView.getTag(Id.h_votable_tag) != votable) {
            return;
        }
        String type = votable.getVoteType();
        // Calling equals on the literal also handles a null vote type, which shows both buttons
        // unselected.
        views.upView.setImageResource("up".equals(type) ? style.upSelectedRes : style.upDefaultRes);
        views.downView.setImageResource("down".equals(type) ? style.downSelectedRes : style.downDefaultRes);
        views.countView.setText(style.prefix + votable.getCount() + style.suffix);
    }

    static void vote(final Votable votable, final VoteViews views, final VoteStyle style, String direction) {
        final String previous = votable.getVoteType();
        // Tapping the active direction clears the vote: previous "up" plus a tap on up gives "",
        // while previous "down" plus a tap on up gives "up".
        final String type = direction.equals(previous) ? "" : direction;
        votable.setVoteType(type);
        refresh(votable, views, style);

        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    JSONObject request = new JSONObject();
                    request.put("action", "vote");
                    // An empty type is sent as "delete".
                    request.put("type", type.isEmpty() ? "delete" : type);
                    votable.fillRequest(request);
                    HttpResponse response = new RequestSender().post(votable.getUrl(), request);
                    // Any 2xx status counts as success: 204 / 100 is 2, while 302 / 100 is 3.
                    return response.getStatusLine().getStatusCode() / 100 == 2;
                } catch (Exception e) {
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean success) {
                if (success) {
                    if (style.listener != null) {
                        style.listener.onVoted();
                    }
                } else {
                    // Runs on the main thread after doInBackground, so the views can be redrawn
                    // here.
                    votable.setVoteType(previous);
                    refresh(votable, views, style);
                }
            }
        }.execute();
    }
}
