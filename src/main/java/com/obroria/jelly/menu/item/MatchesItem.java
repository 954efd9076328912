/*
 * Menu entry that replaces the current content with a DirectMessageFragment. It does nothing when
 * the activity is not a navigation host.
 */
package com.obroria.jelly.menu.item;

import android.app.Activity;

import com.obroria.jelly.g.DirectMessageFragment;
import com.obroria.jelly.menu.MenuItem2;
import com.obroria.jelly.navigation.NavigationHost;
import com.obroria.jelly.plus.R;

public class MatchesItem extends MenuItem2 {
  public MatchesItem() {
    super(R.string.matches, R.drawable.menu_match_ico);
  }

  @Override
  public void onClick(Activity activity) {
    if (activity instanceof NavigationHost) {
      DirectMessageFragment fragment = new DirectMessageFragment();

      ((NavigationHost) activity).getNavigator().popContent();
      ((NavigationHost) activity).getNavigator().showFragment(fragment, false);
    }
  }
}
