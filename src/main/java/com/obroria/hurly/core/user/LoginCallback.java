/*
 * Receives the HTTP status code and raw response body of a login attempt.
 */
package com.obroria.hurly.core.user;

public interface LoginCallback {
    void onLoginResult(int responseCode, String jsonResponseBody);
}
