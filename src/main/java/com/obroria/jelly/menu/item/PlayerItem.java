/*
 * Menu entry whose tap is handed to GhostHelper with the activity as its context.
 */
package com.obroria.jelly.menu.item;

import android.app.Activity;
import android.content.Context;

import com.obroria.jelly.menu.MenuItem2;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.user.ghost.GhostHelper;

public class PlayerItem extends MenuItem2 {
  public PlayerItem() {
    super(R.string.player, R.drawable.menu_player_ico);
  }

  @Override
  public void onClick(Activity activity) {
    // An Activity is always a Context, so this cast cannot fail. No host check is made.
    GhostHelper.showGhostPanel((Context) activity);
  }
}
