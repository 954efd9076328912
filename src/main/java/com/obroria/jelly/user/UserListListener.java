/*
 * Listener told when a user list model has changed.
 */
package com.obroria.jelly.user;

public interface UserListListener
{
    public void onUserListChanged(UserListModel userListModel);
}
