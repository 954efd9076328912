/*
 * Menu entry that opens the current user's profile in the content area, unless the notification
 * helper says to show the profile.
 */
package com.obroria.jelly.menu.item;

import android.app.Activity;
import android.os.Bundle;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.menu.MenuItem2;
import com.obroria.jelly.navigation.ContentNavigator;
import com.obroria.jelly.navigation.NavigationHost;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.profile.ProfileFragment;
import com.obroria.jelly.user.User;

/**
 * Item representing Me Profile fragment.
 */
public class ProfileItem extends MenuItem2 {
  public ProfileItem() {
    super(R.string.me, R.drawable.menu_profile_ico);
  }

  @Override
  public void onClick(Activity activity) {
    if (activity instanceof NavigationHost) {
      ProfileFragment fragment = new ProfileFragment();
      Bundle bundle = new Bundle();
      // Marks the profile as the user's own and passes the current User instance.
      bundle.putBoolean("is_current_user", true);
      bundle.putParcelable("user", User.getInstance());
      fragment.setArguments(bundle);
      // The fragment is built before this check and is dropped when the helper returns true.
      if (!AppServices.getNotificationHelper().shouldShowProfile(activity)) {
        ContentNavigator navigator = ((NavigationHost) activity).getNavigator();
        navigator.popContent();
        navigator.showFragment(fragment, false);
      }
    }
  }
}
