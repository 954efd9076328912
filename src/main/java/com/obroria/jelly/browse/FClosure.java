/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.obroria.jelly.browse;

class FClosure {
}
