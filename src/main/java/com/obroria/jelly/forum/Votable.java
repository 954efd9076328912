/*
 * A votable post: its points, current vote, vote URL and the fields written into the vote request.
 */
package com.obroria.jelly.forum;

import org.json.JSONException;
import org.json.JSONObject;

public interface Votable {
    int getPoints();
    String getVoteUrl();
    void writeTo(JSONObject json) throws JSONException;
    int getVote();
    void setVote(int vote);
}
