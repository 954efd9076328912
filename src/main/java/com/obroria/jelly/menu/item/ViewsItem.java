/*
 * Menu entry that opens the views list, which is a BrowseFragment told to fetch "views".
 */
package com.obroria.jelly.menu.item;

import android.app.Activity;
import android.os.Bundle;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.browse.BrowseFragment;
import com.obroria.jelly.menu.MenuItem2;
import com.obroria.jelly.navigation.ContentNavigator;
import com.obroria.jelly.navigation.NavigationHost;
import com.obroria.jelly.plus.R;

public class ViewsItem extends MenuItem2 {
  public ViewsItem() {
    super(R.string.views, R.drawable.menu_views_ico);
  }

  @Override
  public void onClick(Activity activity) {
    if (activity instanceof NavigationHost) {
      // Tracks the screen before navigating.
      AppServices.getBootstrapper().trackScreen("views");

      // views is BrowseFragment with different settings.
      ContentNavigator navigator = ((NavigationHost) activity).getNavigator();
      // The old content is popped before the new fragment is built and shown.
      navigator.popContent();

      BrowseFragment fragment = new BrowseFragment();
      Bundle bundle = new Bundle();
      // Selects the views data source, in the same way HotListItem passes "hotlist".
      bundle.putString("fetcher_key", "views");
      fragment.setArguments(bundle);

      navigator.showFragment(fragment, false);
    }
  }
}
