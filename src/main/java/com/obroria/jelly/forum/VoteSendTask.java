/*
 * Sends a VoteTask's vote to the server in the background and rolls it back on failure. The body
 * holds the post's fields plus a type of up, down or delete, and any 2xx status counts as success.
 * Otherwise the post's vote returns to previousVote, every bound view of the post is redrawn and a
 * short toast reports the failure.
 */
package com.obroria.jelly.forum;

import android.os.AsyncTask;
import android.widget.Toast;

import com.obroria.jelly.plus.R;

import org.apache.http.HttpResponse;
import org.json.JSONObject;

class VoteSendTask extends AsyncTask<Void, Void, Void> {

    final VoteTask owner;
    boolean success;

    VoteSendTask(VoteTask owner) {
        this.owner = owner;
    }

    @Override
    protected Void doInBackground(Void... none) {

        try {
            JSONObject json = new JSONObject();
            owner.post.writeTo(json);
            json.put("type", ForumVoteBinder.voteName(owner.vote));
            ForumRequest req = new ForumRequest();
            HttpResponse response = req.post(owner.post.getVoteUrl(), json);
            success = (response.getStatusLine().getStatusCode() / 100) == 2;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void none) {
        super.onPostExecute(none);

        try {
            if(!success) {
                owner.post.setVote(owner.previousVote);
                ForumVoteBinder.refreshAll(owner.post);
                Toast toast = Toast.makeText(
                        owner.context,
                        R.string.forum_vote_failed,
                        Toast.LENGTH_SHORT);
                toast.show();
            }
        }
        catch(Exception e) {

        }
    }
}
