/*
 * Menu entry that opens the store in the side panel and may add a promo icon to its row.
 */
package com.obroria.jelly.menu.item;

import android.app.Activity;
import android.view.View;

import com.obroria.jelly.menu.MenuItem2;
import com.obroria.jelly.panel.PanelHost;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.store.StoreFragment;
import com.obroria.jelly.user.User;

public class StoreItem extends MenuItem2 {
  public StoreItem() {
    super(R.string.store, R.drawable.menu_store_ico);
  }

  @Override
  public void bindView(View convertView) {
    // The promo is set before super.bindView so the base shows it. Nothing here sets it back to 0,
    // so once set it stays for this item.
    if (User.getInstance() != null && User.getInstance().isServerPremium()) {
      setPromoRes(R.drawable.desc50);
    }

    super.bindView(convertView);
  }

  @Override
  public void onClick(Activity activity) {
    // Shown through the panel host, so the current content is not popped.
    if (activity instanceof PanelHost) {
      ((PanelHost)activity).getPanelController().show(new StoreFragment());
    }
  }
}
