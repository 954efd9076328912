/*
 * Declares a final class that has no fields or methods, so it cannot be subclassed.
 */
package com.obroria.hurly.core;

public final class HurlyConstants {
}
