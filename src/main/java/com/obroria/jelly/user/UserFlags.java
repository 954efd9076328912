/*
 * Holds a single public enabled flag, the type taken by NameFetcher.fetchNames.
 */
package com.obroria.jelly.user;

public class UserFlags
{
    public boolean enabled;
}
