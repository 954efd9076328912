/*
 * Menu entry that opens the hot list, which is a BrowseFragment told to fetch "hotlist".
 */
package com.obroria.jelly.menu.item;

import android.app.Activity;
import android.os.Bundle;

import com.obroria.jelly.browse.BrowseFragment;
import com.obroria.jelly.menu.MenuItem2;
import com.obroria.jelly.navigation.NavigationHost;
import com.obroria.jelly.plus.R;

public class HotListItem extends MenuItem2 {
  public HotListItem() {
    super(R.string.hot_list, R.drawable.menu_hotlist_ico);
  }

  @Override
  public void onClick(Activity activity) {
    if (activity instanceof NavigationHost) {
      ((NavigationHost) activity).getNavigator().popContent();

      // hotlist is BrowseFragment with different settings.
      BrowseFragment fragment = new BrowseFragment();
      Bundle bundle = new Bundle();
      // This key selects the data source; ViewsItem passes "views" through the same key.
      bundle.putString("fetcher_key", "hotlist");
      fragment.setArguments(bundle);

      ((NavigationHost) activity).getNavigator().showFragment(fragment, false);
    }
  }
}
