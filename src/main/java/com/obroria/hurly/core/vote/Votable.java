/*
 * An item that can be voted on, exposing its vote state, endpoint and request fields.
 */
package com.obroria.hurly.core.vote;

import org.json.JSONException;
import org.json.JSONObject;

public interface Votable {
    long getId();

    long getCount();

    String getVoteType();

    void setVoteType(String type);

    String getUrl();

    void fillRequest(JSONObject json) throws JSONException;
}
