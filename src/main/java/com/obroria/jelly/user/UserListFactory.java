/*
 * Factory that builds a user list model for a string key.
 */
package com.obroria.jelly.user;

public interface UserListFactory
{
    public UserListModel create(String key);
}
