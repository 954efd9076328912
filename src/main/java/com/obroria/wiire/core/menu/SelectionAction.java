/*
 * Adds no members to MenuEntry; it only gives some entries their own type.
 */
package com.obroria.wiire.core.menu;

public interface SelectionAction extends MenuEntry
{
}
