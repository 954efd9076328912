// Stand-in for the Facebook SDK 3 com.facebook.AccessToken (not served).
package com.facebook;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class AccessToken {
    private final String token;
    private final List<String> permissions;

    private AccessToken(String token, List<String> permissions) {
        this.token = token;
        this.permissions = permissions == null ? new ArrayList<String>() : new ArrayList<String>(permissions);
    }

    public static AccessToken createFromExistingAccessToken(String accessToken, Date expirationTime, Date lastRefreshTime, AccessTokenSource accessTokenSource, List<String> permissions) {
        return new AccessToken(accessToken, permissions);
    }

    public String getToken() {
        return token;
    }

    public List<String> getPermissions() {
        return permissions;
    }
}
