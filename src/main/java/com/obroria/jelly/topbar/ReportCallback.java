package com.obroria.jelly.topbar;

import com.obroria.jelly.user.action.ActionCallback;

class ReportCallback implements ActionCallback {

    final ReportClickListener parent;
    final String userId;

    ReportCallback(ReportClickListener parent, String userId) {
        this.parent = parent;
        this.userId = userId;
    }

    @Override
    public void onDone() {
        if(parent.topBar.reportListener != null) {
            parent.topBar.reportListener.onReport(userId);
        }
    }
}
