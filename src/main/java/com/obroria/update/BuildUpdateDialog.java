/*
 * Asks the user to update from the store when the installed version code is at or below a limit;
 * otherwise it hands control straight to the dismiss listener. A forced prompt can't be cancelled,
 * offers no "later" and finishes the activity once the store is opened. An optional prompt reports
 * its dismissal to the listener.
 */
package com.obroria.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.obroria.jelly.plus.R;

public class BuildUpdateDialog {

    public static void show(final Activity activity, int maxBuildNum, int maxBuildNumForced, DialogInterface.OnDismissListener listener) {
        int build;
        try {
            build = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            // If the version can't be read, the build counts as newer than any limit, so no prompt
            // shows.
            build = Integer.MAX_VALUE;
        }

        // A limit of 0 or less is off. Example: build 40 with maxBuildNumForced 38 and maxBuildNum
        // 42 gives an optional prompt; build 37 gives a forced one.
        final boolean forced = maxBuildNumForced > 0 && build <= maxBuildNumForced;
        if (!forced && (maxBuildNum <= 0 || build > maxBuildNum)) {
            listener.onDismiss(null);
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(R.string.build_update_dialog_title)
                .setMessage(forced ? R.string.build_update_dialog_forced_body : R.string.build_update_dialog_body)
                .setCancelable(!forced)
                .setPositiveButton(R.string.build_update_dialog_update, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
                        try {
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (forced) {
                            activity.finish();
                        }
                    }
                });
        if (!forced) {
            builder.setNegativeButton(R.string.build_update_dialog_later, null);
        }
        AlertDialog dialog = builder.create();
        if (!forced) {
            dialog.setOnDismissListener(listener);
        }
        dialog.show();
    }
}
