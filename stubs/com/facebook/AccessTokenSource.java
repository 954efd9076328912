// Stand-in for the Facebook SDK 3 com.facebook.AccessTokenSource (not served).
package com.facebook;

public enum AccessTokenSource {
    NONE, FACEBOOK_APPLICATION_WEB, FACEBOOK_APPLICATION_NATIVE, WEB_VIEW, TEST_USER, CLIENT_TOKEN
}
