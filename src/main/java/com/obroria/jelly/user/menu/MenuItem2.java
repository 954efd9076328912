/*
 * Base for menu entries about a known User, keeping the activity and user for subclasses.
 */
package com.obroria.jelly.user.menu;

import android.app.Activity;

import com.obroria.jelly.user.User;
import com.obroria.jelly.util.ItemSource;

public abstract class MenuItem2 implements ItemSource {

	protected Activity activity;
	protected User user;

	public MenuItem2(Activity activity, User user) {
		this.activity = activity;
		this.user = user;
	}

}
