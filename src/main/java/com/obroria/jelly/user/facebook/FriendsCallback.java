/*
 * Callback for FriendsFetcher, which always passes a non-null array that is empty on error.
 */
package com.obroria.jelly.user.facebook;

public interface FriendsCallback {
    void onFriendsFetched(String[] friends);
}
