/*
 * Runs after the accept bounce and fades in the row's chat button, wired to the accepted user.
 */
package com.obroria.jelly.chat.pager.pending;

class AcceptRunnable implements Runnable {
   final AcceptCallback callback;
   AcceptRunnable(AcceptCallback callback) {
      this.callback = callback;
   }

   public void run() {
      callback.adapter
              .bindChatButton(callback.container, callback.user, true, true);
   }
}
