/*
 * Settings row with no subtitle that asks the host to confirm before deleting conversations. Only
 * when the dialog reports response code 1 does it delete entries keyed by Wiire.lastText, first
 * from the chat database and then from the chat service.
 */
package com.obroria.jelly.settings.item;

import android.content.Context;
import android.view.View;

import com.obroria.jelly.plus.R;
import com.obroria.jelly.util.fragments.AlertListener;
import com.obroria.wiire.core.Wiire;

public class DeleteConversationsItem extends SettingsItem {

    public DeleteConversationsItem(Context context, SettingsHost host) {
        super(context, host);
    }

    @Override
    protected int getTitleResId() {
        return R.string.settings_delete_all_conversations;
    }

    @Override
    protected int getSubtitleResId() {
        // Zero makes SettingsItem.bindView hide the subtitle view.
        return 0;
    }

    @Override
    protected void onItemClicked(View view) {
        host.showConfirmDialog(R.string.settings_delete_all_conversations_query_title, R.string.settings_delete_all_conversations_query_body, new AlertListener() {
            @Override
            public void onButtonClicked(int responseCode) {
                // Any response code other than 1 leaves everything untouched.
                if (responseCode == 1) {
                    Wiire.chatDatabase.deleteByUser(Wiire.lastText);
                    Wiire.chatService.deleteByUser(Wiire.lastText);
                }
            }
        });
    }
}
