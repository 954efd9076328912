/*
 * Handles the server's answer to a request sent by PendingChatAdapter.sendResponse, where position
 * holds the response code that was sent (0, 1 or 2). On error the user goes back to 0 in both the
 * adapter and the profile manager; on success the hosting activity's subscriptions are updated.
 */
package com.obroria.jelly.chat.pager.pending;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.user.MatchCallback;
import com.obroria.wiire.core.IdUtils;
import com.obroria.wiire.core.service.ServiceListener;

class ActionResultCallback implements MatchCallback {
    final PendingChatAdapter adapter;
    final PendingChatUser user;
    final int position;

    ActionResultCallback(PendingChatAdapter adapter, PendingChatUser user, int position) {
        this.adapter = adapter;
        this.user = user;
        this.position = position;
    }

    public void onMatchResult(String error, boolean matched) {
        if (error != null) {
            // the request failed, so the user goes back to pending
            this.user.position = 0;
            this.adapter.notifyDataSetChanged();
            AppServices.getProfileManager().setStatus(this.user.user.getId(), 0);
        } else if (this.adapter.fragment.getActivity() instanceof ServiceListener) {
            String userId = this.user.user.getId();
            ServiceListener listener = (ServiceListener) this.adapter.fragment.getActivity();
            // On a match the user becomes chattable, the id is registered and the activity
            // subscribes to it. A non-match after response 0, which onUndo sends, unsubscribes
            // instead; a non-match after 1 or 2 does nothing.
            if (matched) {
                AppServices.getProfileManager().addChattable(
                        this.user.user);
                IdUtils.register(userId);
                listener.subscribe(userId);
            } else if (this.position == 0) {
                listener.unsubscribe(userId);
            }
        }

    }
}
