/*
 * Empty abstract base type; it declares no fields or methods.
 */
package com.obroria.jelly.user;

public abstract class UserBase
{
}
