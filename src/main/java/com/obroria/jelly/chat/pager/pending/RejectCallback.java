/*
 * Handles a tap on a row's reject button. It logs an event, sends response 2, sets the row's entry
 * to 2, fades the accept button out and bounces the reject button out. It then posts
 * RejectRunnable to collapse the row once the bounce ends.
 */
package com.obroria.jelly.chat.pager.pending;

import android.view.View;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.util.ViewScaleUtils;
import com.obroria.jelly.util.touch.TapListener;

class RejectCallback implements TapListener {
    final PendingChatAdapter adapter;
    final PendingChatUser user;
    final int position;
    final View container;
    final View acceptButton;
    final View rejectButton;

    RejectCallback(PendingChatAdapter adapter, PendingChatUser user, int position, View acceptButton, View rejectButton, View container) {
        this.adapter = adapter;
        this.user = user;
        this.position = position;
        this.acceptButton = acceptButton;
        this.rejectButton = rejectButton;
        this.container = container;
    }

    public void onTap() {
        AppServices.getBootstrapper().trackEvent("core", "no", "pendings", -1l, null);
        // sendResponse publishes the lower pending count right away, before the row is removed
        // from the list.
        adapter.sendResponse(this.user, 2);
        ((PendingChatUser) adapter.pendingUsers.get(position)).position = 2;
        adapter.hideButton(acceptButton, true);
        int delay = ViewScaleUtils.bounceOut(rejectButton);
        AppServices.mainHandler.postDelayed(new RejectRunnable(this), (long) delay);
    }
}
