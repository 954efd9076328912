/*
 * Builds and shows alert dialogs that list an adapter's items, and returns the shown dialog.
 */
package com.obroria.jelly.util.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class DialogHelper {

    /**
     * Items go through setAdapter, so tapping one reports its index to the click listener and, by
     * AlertDialog's default, closes the dialog; the negative button only closes it.
     */
    public static AlertDialog showListDialog(Activity activity, int buttonTextId, ListAdapter adapter,
                                             DialogInterface.OnClickListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setAdapter(adapter, listener)
                .setNegativeButton(buttonTextId, null)
                .create();
        dialog.show();
        return dialog;
    }

    public static AlertDialog showListDialog(Activity activity, int buttonTextId, ListAdapter adapter,
                                             AdapterView.OnItemClickListener listener,
                                             DialogInterface.OnDismissListener dismissListener) {
        // A plain ListView set as the dialog content means item clicks do not close the dialog;
        // the dismiss listener runs whenever the dialog closes, e.g. from the positive button.
        ListView list = new ListView(activity);
        list.setAdapter(adapter);
        list.setOnItemClickListener(listener);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(list)
                .setPositiveButton(buttonTextId, null)
                .create();
        dialog.setOnDismissListener(dismissListener);
        dialog.show();
        return dialog;
    }
}
