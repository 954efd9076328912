/*
 * When onDeleted is called, it forwards the user id captured at click time to the top bar's
 * ReportListener, if one is set at that moment.
 */
package com.obroria.jelly.topbar;

import com.obroria.jelly.user.action.DeleteFriendListener;

class ReportCallback implements DeleteFriendListener {

    final ReportClickListener parent;
    final String userId;

    ReportCallback(ReportClickListener parent, String userId) {
        this.parent = parent;
        this.userId = userId;
    }

    @Override
    public void onDeleted() {
        if(parent.topBar.reportListener != null) {
            parent.topBar.reportListener.onReport(userId);
        }
    }
}
