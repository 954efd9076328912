/*
 * Receives the fetched Facebook friend list and hands it to the activity when the activity can
 * hold friends. It then resumes the user status check without a server login, passing the original
 * completion callback along unchanged.
 */
package com.obroria.jelly.user;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.user.facebook.FriendsCallback;
import com.obroria.jelly.user.facebook.FacebookFriendsHolder;

import java.util.Arrays;

class FriendsFetchCallback implements FriendsCallback
{
    final UserStatusChecker checker;

    final Runnable callback;

    FriendsFetchCallback(UserStatusChecker checker, Runnable callback)
    {
        this.checker = checker;
        this.callback = callback;
    }

    @Override
    public void onFriendsFetched(String[] friends)
    {
        AppServices.logInfo("[UserStatusCheck] fetched friends " + Arrays.toString(friends));
        if(checker.activity instanceof FacebookFriendsHolder)
            ((FacebookFriendsHolder)checker.activity).setFacebookFriends(friends);

        checker.checkStatus(false, callback);
    }
}
