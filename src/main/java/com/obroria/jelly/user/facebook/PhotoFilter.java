/*
 * Single-method predicate that decides, for each photo id string, whether to accept it.
 */
package com.obroria.jelly.user.facebook;

public interface PhotoFilter {
    boolean accept(String id);
}
