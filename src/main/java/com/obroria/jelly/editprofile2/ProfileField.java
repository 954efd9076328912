/*
 * Base for edit-profile fields. Each field supplies a layout and binds it, reads and writes the
 * shared User, and reports edits to one optional listener.
 */
package com.obroria.jelly.editprofile2;

import android.view.View;

import com.obroria.jelly.user.User;

public abstract class ProfileField
{
	protected User user;
	protected ProfileFieldListener listener;

	public abstract int getLayoutResId();
	public abstract void bind(View view);

	public void setUser(User user)
	{
		this.user = user;
	}
	
	public void setListener(ProfileFieldListener listener)
	{
		this.listener = listener;
	}
}
