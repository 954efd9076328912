/*
 * Finishes a rejection once the row's remove animation ends. It tags the row so getView will not
 * reuse it and offers an undo bar carrying the user and index. It then drops the user from the
 * pending list and refreshes.
 */
package com.obroria.jelly.chat.pager.pending;

import android.view.View;

import com.obroria.jelly.plus.R;
import com.obroria.jelly.user.RejectUserToken;
import com.obroria.jelly.util.undo.UndoProvider;

class DenyRunnable implements Runnable {

    final PendingChatAdapter adapter;
    final View view;
    final PendingChatUser user;
    final int position;

    DenyRunnable(PendingChatAdapter adapter, View view, PendingChatUser user, int position) {
        this.adapter = adapter;
        this.view = view;
        this.user = user;
        this.position = position;
    }

    public void run() {
        // A true tag makes getView inflate a fresh row instead of recycling this collapsed one.
        this.view.setTag(true);
        if (this.adapter.fragment.getActivity() instanceof UndoProvider) {
            UndoProvider provider = (UndoProvider) this.adapter.fragment.getActivity();
            // The token keeps the row index so that onUndo can put the user back at the same
            // place.
            provider.getManager().show(this.adapter.fragment.getString(R.string.deny_pending_user_request), new RejectUserToken(this.user.user, this.position));
        }

        this.adapter.pendingUsers.remove(this.user);
        this.adapter.notifyDataSetChanged();
    }
}
