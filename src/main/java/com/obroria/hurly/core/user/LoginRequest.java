/*
 * Supplies the login endpoint URL and fills the JSON body posted to it.
 */
package com.obroria.hurly.core.user;

import org.json.JSONException;
import org.json.JSONObject;

public interface LoginRequest {
    String getUrl();

    void fillParams(JSONObject params) throws JSONException;
}
