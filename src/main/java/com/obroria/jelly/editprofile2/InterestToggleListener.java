/*
 * Callback reporting which interest was switched on or off.
 */
package com.obroria.jelly.editprofile2;

public interface InterestToggleListener
{
    void onInterestToggled(String interest, boolean isActive);
}
