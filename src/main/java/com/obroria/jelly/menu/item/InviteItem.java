/*
 * Menu entry that opens an app invitation screen whose deep link is a resource string followed by
 * the current user id.
 */
package com.obroria.jelly.menu.item;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.menu.MenuItem2;
import com.obroria.jelly.plus.R;

public class InviteItem extends MenuItem2 {
  public InviteItem() {
    super(R.string.app_invite, R.drawable.direct_message_profile);
  }

  @Override
  public void onClick(Activity activity) {
    Intent intent = new com.google.android.gms.appinvite.AppInviteInvitation.IntentBuilder(activity.getString(R.string.invitation_title))
        .setMessage(activity.getString(R.string.invitation_message))
        .setDeepLink(Uri.parse(activity.getString(R.string.invitation_deep_link) + AppServices.getServerManager().getUserId()))
        .build();
    try {
      // The activity's result callback receives 56672 as its request code. Launch failures are
      // only printed, so the click then does nothing visible.
      activity.startActivityForResult(intent, 56672);
    } catch (Error | ActivityNotFoundException e) {
      e.printStackTrace();
    }
  }
}
