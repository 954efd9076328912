/*
 * A source that reports whether it currently blocks something.
 */
package com.obroria.wiire.core.util;

public interface BlockingCondition {
    boolean isBlocking();
}
