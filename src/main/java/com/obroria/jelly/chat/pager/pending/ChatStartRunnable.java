package com.obroria.jelly.chat.pager.pending;

import com.obroria.jelly.user.actions.StartChatAction;

class ChatStartRunnable implements Runnable {
   final ChatButtonClickListener listener;

   ChatStartRunnable(ChatButtonClickListener listener) {
      this.listener = listener;
   }

   public void run() {
      (new StartChatAction(listener.adapter.fragment.getActivity(), listener.user.user)).start();
   }
}
