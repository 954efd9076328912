/*
 * Report button handler. With a chat target set, it runs a ReportAction on it without a
 * confirmation step and with a success toast, plus a ReportCallback that later passes on the
 * target's id.
 */
package com.obroria.jelly.topbar;

import android.app.Activity;
import android.view.View;

import com.obroria.jelly.user.action.ReportAction;

class ReportClickListener implements View.OnClickListener {

    final TopBarView topBar;
    final Activity activity;

    ReportClickListener(TopBarView topBar, Activity activity) {
        this.topBar = topBar;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if(topBar.chattable != null) {
            String user = topBar.chattable.getId();
            new ReportAction(activity, topBar.chattable).setConfirmFirst(false).setShowSuccessToast(true).setListener(new ReportCallback(this, user)).refresh();
        }
    }
}
