/*
 * Handles a tap on a row's accept button. It logs an analytics event, sets the user to 1, sends
 * that response, fades out the reject button and bounces the accept button out. It then schedules
 * AcceptRunnable to reveal the chat button.
 */
package com.obroria.jelly.chat.pager.pending;

import android.view.View;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.util.ViewScaleUtils;
import com.obroria.jelly.util.touch.TapListener;

class AcceptCallback implements TapListener {
   final PendingChatAdapter adapter;
   final int position;
   final PendingChatUser user;
   final View rejectButton;
   final View acceptButton;
   final View container;

   AcceptCallback(PendingChatAdapter adapter, int position, PendingChatUser user, View rejectButton, View acceptButton, View container) {
      this.adapter = adapter;
      this.position = position;
      this.user = user;
      this.rejectButton = rejectButton;
      this.acceptButton = acceptButton;
      this.container = container;
   }

   public void onTap() {
      AppServices.getBootstrapper().trackEvent("core", "yes", "pendings", -1l, null);
      ((PendingChatUser) adapter.pendingUsers.get(position)).position = 1;
      adapter.sendResponse(user, 1);
      adapter.hideButton(rejectButton, true);
      // bounceOut returns the animation length, and that length is used as the post delay. So the
      // chat button appears only after the accept button has finished its bounce.
      int delay = ViewScaleUtils.bounceOut(acceptButton);
      AppServices.mainHandler.postDelayed(new AcceptRunnable(this), (long) delay);
   }
}
