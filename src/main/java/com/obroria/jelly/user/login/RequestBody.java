/*
 * Describes one authentication call for UserLoginTask: its endpoint and JSON params, how to read
 * the reply, and whether to fetch the user or build it locally.
 */
package com.obroria.jelly.user.login;

import com.obroria.jelly.user.User;

import org.json.JSONException;
import org.json.JSONObject;

public interface RequestBody {
    public String getEndpoint();
    public void putParams(JSONObject object) throws JSONException;
    public void readResponse(JSONObject object);
    public int getDelayMillis();
    public boolean isLoginRequest();
    public User createUser();
}
