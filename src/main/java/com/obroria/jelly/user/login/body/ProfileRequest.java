/*
 * Sign-up variant of RequestBody: it posts email, full name and password to "profile", keeps the
 * id from the reply, and builds the new User locally instead of fetching it.
 */
package com.obroria.jelly.user.login.body;

import com.obroria.jelly.user.User;
import com.obroria.jelly.user.login.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileRequest implements RequestBody {

    private String fullName;
    private String email;
    private String password;
    /**
     * Null until readResponse runs after a successful response.
     */
    private String userId;

    public ProfileRequest(String fullName, String email, String password){
        this.fullName = fullName;
        this.email = email;
        this.password = password;
    }

    @Override
    public String getEndpoint() {
        return "profile";
    }

    @Override
    public void putParams(JSONObject object) throws JSONException {
        object.put("email", email);
        object.put("fullName", fullName);
        object.put("password", password);
    }

    @Override
    public void readResponse(JSONObject object) {
        // optString gives an empty string when "id" is absent, and createUser would then set that
        // as the id.
        userId = object.optString("id");
    }

    @Override
    public int getDelayMillis() {
        return 0;
    }

    @Override
    public boolean isLoginRequest() {
        return false;
    }

    @Override
    public User createUser() {
        // Only id, email and full name are set here; UserLoginTask then adds the registration id.
        User user = new User();
        user.setId(userId);
        user.setEmail(email);
        user.setFullName(fullName);
        return user;
    }
}
