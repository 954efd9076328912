/*
 * Menu entry that opens the given user's profile. Unlike GoToProfileAction, it already holds a
 * User, so it never fetches one.
 */
package com.obroria.jelly.user.menu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obroria.jelly.MainJellyActivity;
import com.obroria.jelly.navigation.NavigationHost;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.profile.ProfileFragment;
import com.obroria.jelly.user.User;

public class ProfileMenuItem extends MenuItem2 {

	public ProfileMenuItem(Activity activity, User user) {
		super(activity, user);
	}

	@Override
	public String getLabel() {
		return activity.getString(R.string.go_to_profile);
	}

	@Override
	public int getCount() {
		return R.drawable.person_ico_sm;
	}

	@Override
	public void refresh() {
		// Inside a NavigationHost, the profile fragment is pushed in place. Elsewhere,
		// MainJellyActivity is started and receives the user through the go_to_profile extra.
		if (activity instanceof NavigationHost) {
			ProfileFragment fragment = new ProfileFragment();
			Bundle args = new Bundle();
			args.putParcelable("user", user);
			fragment.setArguments(args);
			((NavigationHost)activity).getNavigator().navigateTo(fragment, true);
		} else {
			Intent intent = new Intent(activity, MainJellyActivity.class);
			intent.putExtra("go_to_profile", user);
			activity.startActivity(intent);
		}
	}

}
