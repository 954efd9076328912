/*
 * Menu entry that replaces the current content with the settings screen. It ignores activities
 * that are not navigation hosts.
 */
package com.obroria.jelly.menu.item;

import android.app.Activity;

import com.obroria.jelly.menu.MenuItem2;
import com.obroria.jelly.navigation.ContentNavigator;
import com.obroria.jelly.navigation.NavigationHost;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.settings.SettingsFragment;

public class SettingsItem extends MenuItem2 {
  public SettingsItem() {
    super(R.string.settings, R.drawable.menu_privacy_ico);
  }

  @Override
  public void onClick(Activity activity) {
    if (activity instanceof NavigationHost) {
      ContentNavigator navigator = ((NavigationHost) activity).getNavigator();
      navigator.popContent();
      navigator.showFragment(new SettingsFragment(), false);
    }
  }
}
