/*
 * Predicate over strings; implementations return true to accept the input.
 */
package com.obroria.wiire.core.service;

public interface StringFilter {
    boolean accept(String inputString);
}
