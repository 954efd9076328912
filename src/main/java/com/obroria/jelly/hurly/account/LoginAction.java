package com.obroria.jelly.hurly.account;

import com.obroria.hurly.core.user.LoginRequest;
import com.obroria.jelly.user.User;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs the current Jelly user in to Hurly; the server answers 404 for a profile it doesn't know.
 */
public class LoginAction implements LoginRequest {

    @Override
    public String getUrl() {
        return "user";
    }

    @Override
    public void fillParams(JSONObject params) throws JSONException {
        params.put("action", "login");
        params.put("profileId", User.getInstance().getId());
    }
}
