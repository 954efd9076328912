/*
 * Login variant of RequestBody: it posts the credentials to "login", reads nothing back and
 * returns no user, because isLoginRequest makes UserLoginTask fetch the profile afterwards.
 */
package com.obroria.jelly.user.login.body;

import com.obroria.jelly.user.User;
import com.obroria.jelly.user.login.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRequest implements RequestBody{

    private String email;
    private String password;

    /**
     * The first argument is sent under the "email" key whatever form it takes.
     */
    public LoginRequest(String emailOrScreenName, String password){
        this.email = emailOrScreenName;
        this.password = password;
    }

    @Override
    public String getEndpoint() {
        return "login";
    }

    @Override
    public void putParams(JSONObject object) throws JSONException {
        object.put("email", email);
        object.put("password", password);
    }

    @Override
    public void readResponse(JSONObject object) {
        //nothing to read because we fetch user in this case
    }

    @Override
    public int getDelayMillis() {
        return 0;
    }

    @Override
    public boolean isLoginRequest() {
        return true;
    }

    /**
     * Not called by UserLoginTask for this type, since isLoginRequest returns true and only
     * sign-ups go through createUser.
     */
    @Override
    public User createUser() {
        return null;
    }
}
