/*
 * Opens a chat with the row's user by running a ChatAction from the adapter's fragment activity,
 * after the button bounce.
 */
package com.obroria.jelly.chat.pager.pending;

import com.obroria.jelly.user.action.ChatAction;

class ChatStartRunnable implements Runnable {
   final ChatButtonClickListener listener;

   ChatStartRunnable(ChatButtonClickListener listener) {
      this.listener = listener;
   }

   public void run() {
      (new ChatAction(listener.adapter.fragment.getActivity(), listener.user.user)).refresh();
   }
}
