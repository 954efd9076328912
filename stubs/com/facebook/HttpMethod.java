// Stand-in for the Facebook SDK 3 com.facebook.HttpMethod (not served).
package com.facebook;

public enum HttpMethod {
    GET, POST, DELETE
}
