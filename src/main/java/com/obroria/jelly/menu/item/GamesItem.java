/*
 * Menu entry that replaces the current content with the games screen. Activities that are not
 * navigation hosts ignore the tap.
 */
package com.obroria.jelly.menu.item;

import android.app.Activity;

import com.obroria.jelly.menu.MenuItem2;
import com.obroria.jelly.navigation.ContentNavigator;
import com.obroria.jelly.navigation.NavigationHost;
import com.obroria.jelly.plus.R;

public class GamesItem extends MenuItem2 {
  public GamesItem() {
    super(R.string.games, R.drawable.games_ico);
  }

  @Override
  public void onClick(Activity activity) {
    if (activity instanceof NavigationHost) {
      ContentNavigator navigator = ((NavigationHost) activity).getNavigator();
      navigator.popContent();
      navigator.showFragment(new com.obroria.jelly.games.GamesFragment(), false);
    }
  }
}
