/*
 * Login request to the "user" endpoint whose parameters carry action "create" and the current
 * user's profile id.
 */
package com.obroria.jelly.hurly.account;

import com.obroria.hurly.core.user.LoginRequest;
import com.obroria.jelly.user.User;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates the Hurly account of the current Jelly user.
 */
public class CreateUserAction implements LoginRequest {

    @Override
    public String getUrl() {
        return "user";
    }

    @Override
    public void fillParams(JSONObject params) throws JSONException {
        params.put("action", "create");
        // The id is read from the User singleton at the moment the parameters are filled, not when
        // the request is built.
        params.put("profileId", User.getInstance().getId());
    }
}
