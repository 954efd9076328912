/*
 * Contract for objects that store and return an array of Facebook friend strings.
 */
package com.obroria.jelly.user.facebook;

public interface FacebookFriendsHolder {
    void setFacebookFriends(String[] facebookFriends);

    String[] getFacebookFriends();
}
