/*
 * Shows a dialog for editing the user's current topics: a text field adds entries at the top, and
 * tapping an entry removes it. Every change is made to the list returned by getCurrentTopics and
 * is reported through onChanged, and closing the dialog in any way reports onDismissed. The Done
 * button also adds text that was typed but not yet submitted.
 */
package com.obroria.jelly.editprofile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obroria.jelly.plus.R;
import com.obroria.jelly.user.User;

import java.util.ArrayList;

public class EditListDialog {

    public static void showDialog(Activity activity, User user, final EditListCallback callback) {
        final ArrayList<String> items = user.getCurrentTopics();
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, R.layout.edit_profile_dialog_list_item, items);

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);

        final EditText input = new EditText(activity);
        input.setSingleLine(true);
        input.setHint(R.string.edit_list_add_hint);
        input.setImeOptions(EditorInfo.IME_ACTION_DONE);
        layout.addView(input);

        ListView list = new ListView(activity);
        list.setAdapter(adapter);
        layout.addView(list);

        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Runs for any editor action, not only IME_ACTION_DONE; the text is trimmed, so "
                // Jazz " adds "Jazz".
                String text = input.getText().toString().trim();
                // Blank text and exact duplicates are not added, though the field is still
                // cleared; the check is case-sensitive, so "jazz" is added beside "Jazz".
                if (text.length() > 0 && !items.contains(text)) {
                    items.add(0, text);
                    adapter.notifyDataSetChanged();
                    callback.onChanged();
                }
                input.setText("");
                // Returning true consumes the action, so the default handling for it is skipped.
                return true;
            }
        });

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position matches the index in items because the adapter shows items in list
                // order.
                items.remove(position);
                adapter.notifyDataSetChanged();
                callback.onChanged();
            }
        });

        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.edit_list_title)
                .setView(layout)
                .setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String text = input.getText().toString().trim();
                        if (text.length() > 0 && !items.contains(text)) {
                            // No adapter refresh here, because the dialog is closing.
                            items.add(0, text);
                            callback.onChanged();
                        }
                    }
                })
                .create();
        // Fires after Done, back or an outside tap alike; after Done it comes once the button's
        // handler has run.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                callback.onDismissed();
            }
        });
        dialog.show();
    }
}
