/*
 * Callback that a field fires after an edit, passing the field itself.
 */
package com.obroria.jelly.editprofile2;

public interface ProfileFieldListener
{
	void onFieldChanged(ProfileField field);
}
