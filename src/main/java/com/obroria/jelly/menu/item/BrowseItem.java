/*
 * Menu entry that opens the browse list.
 */
package com.obroria.jelly.menu.item;

import android.app.Activity;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.browse.BrowseFragment;
import com.obroria.jelly.menu.MenuItem2;
import com.obroria.jelly.navigation.NavigationHost;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.user.UserListFactory;

/**
 * Item representing Browse fragment.
 */
public class BrowseItem extends MenuItem2 {
  public BrowseItem() {
    super(R.string.browse, R.drawable.online_ico);
  }

  @Override
  public void onClick(Activity activity) {
    // Resets the "browse" list before its fragment is shown. This check does not depend on the
    // navigation check below.
    if (activity instanceof UserListFactory) {
      ((UserListFactory) activity).create("browse")
          .reset();
    }

    if (activity instanceof NavigationHost) {
      // The screen is tracked as "nearby", not "browse".
      AppServices.getBootstrapper().trackScreen("nearby");

      ((NavigationHost) activity).getNavigator().popContent();
      ((NavigationHost) activity).getNavigator().showFragment(new BrowseFragment(), false);
    }
  }
}
