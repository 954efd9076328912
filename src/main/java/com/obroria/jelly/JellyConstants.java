/*
 * Final class declared with no fields or methods.
 */
package com.obroria.jelly;

public final class JellyConstants {
}
