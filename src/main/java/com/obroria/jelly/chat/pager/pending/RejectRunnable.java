/*
 * Runs after the reject bounce and starts the row's remove animation, which then drops the user
 * from the list through DenyRunnable.
 */
package com.obroria.jelly.chat.pager.pending;

class RejectRunnable implements Runnable {
    final RejectCallback callback;

    RejectRunnable(RejectCallback callback) {
        this.callback = callback;
    }

    public void run() {
        callback.adapter
                .animateRemove(this.callback.container, this.callback.user,
                        callback.position);
    }
}
