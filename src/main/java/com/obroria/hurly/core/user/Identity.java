/*
 * Pairs a numeric id with an adapter string and converts the pair to and from a JSON object with
 * keys id and adapter. UserProfile uses it to persist its identity list.
 */
package com.obroria.hurly.core.user;

import org.json.JSONException;
import org.json.JSONObject;

public class Identity {
    private long id ;
    private String adapter;

    public Identity(long id, String adapter) {
        this.id = id;
        this.adapter = adapter;
    }

    public static Identity fromJson(JSONObject json) throws JSONException {
        return new Identity(json.getLong("id"), json.getString("adapter"));
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", this.id);
            json.put("adapter", this.adapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }
}
