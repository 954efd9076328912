/*
 * Request body for the login endpoint that sends a Facebook token and a flag about blocking
 * Facebook friends. It marks itself as a login request with no delay. It ignores the response body
 * and builds no User, returning null from createUser.
 */
package com.obroria.jelly.user.login.body;

import com.obroria.jelly.user.User;
import com.obroria.jelly.user.login.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookLoginRequest implements RequestBody {

    private String facebookToken;
    private boolean blockFacebookFriends;

    public FacebookLoginRequest(String facebookToken, boolean blockFacebookFriends) {
        this.facebookToken = facebookToken;
        this.blockFacebookFriends = blockFacebookFriends;
    }

    @Override
    public String getEndpoint() {
        return "login";
    }

    @Override
    public void putParams(JSONObject object) throws JSONException {
        object.put("facebookToken", facebookToken);
        // The flag is sent as a JSON boolean, not a string.
        object.put("blockFacebookFriends", blockFacebookFriends);
    }

    @Override
    public void readResponse(JSONObject object) {
    }

    @Override
    public int getDelayMillis() {
        return 0;
    }

    @Override
    public boolean isLoginRequest() {
        return true;
    }

    @Override
    public User createUser() {
        return null;
    }
}
