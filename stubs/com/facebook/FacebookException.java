// Stand-in for the Facebook SDK 3 com.facebook.FacebookException (not served).
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException() {
    }

    public FacebookException(String message) {
        super(message);
    }
}
