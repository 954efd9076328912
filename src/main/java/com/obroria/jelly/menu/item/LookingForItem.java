/*
 * Menu entry that opens search options in the side panel.
 */
package com.obroria.jelly.menu.item;

import android.app.Activity;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.menu.MenuItem2;
import com.obroria.jelly.panel.PanelHost;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.searchoptions.SearchOptionsFragment;

/**
 * Item representing Looking For fragment.
 */
public class LookingForItem extends MenuItem2 {
  public LookingForItem() {
    super(R.string.looking_for, R.drawable.searchoptions_ico);
  }

  @Override
  public void onClick(Activity activity) {
    // It uses the panel host rather than the navigator, so the current content is not popped.
    if (activity instanceof PanelHost) {
      // Pending search option changes are flushed before the options screen opens.
      AppServices.getSearchOptions().flushChanges();

      // show search options inside panel container
      ((PanelHost)activity).getPanelController().show(new SearchOptionsFragment());
    }
  }
}
