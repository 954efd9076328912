/*
 * Empty final class: it declares no fields or methods and cannot be subclassed.
 */
package com.obroria.wiire.core;

final public class ResourceIds {
}
