/*
 * Handles a tap on the chat button of an accepted row. It logs an event and bounces the button to
 * 1.1x scale, then posts ChatStartRunnable once the bounce duration has passed.
 */
package com.obroria.jelly.chat.pager.pending;

import android.view.View;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.util.ViewScaleUtils;

class ChatButtonClickListener implements View.OnClickListener {

   final PendingChatAdapter adapter;
   final View view;
   final PendingChatUser user;

   ChatButtonClickListener(PendingChatAdapter adapter, View view, PendingChatUser user) {
      this.adapter = adapter;
      this.view = view;
      this.user = user;
   }

   public void onClick(View clicked) {
      AppServices.getBootstrapper().trackEvent("chat", "chatstarted", "pending", -1l, null);
      int delay = ViewScaleUtils.bounce(view, 1.1F);
      AppServices.mainHandler.postDelayed(new ChatStartRunnable(this), (long) delay);
   }
}
