/*
 * Predicate that decides whether a given user is accepted.
 */
package com.obroria.jelly.user;

public interface UserFilter
{
    public boolean accept(User user);
}
