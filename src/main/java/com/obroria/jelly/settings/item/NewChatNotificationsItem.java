/*
 * Switch row stored as the boolean "newChatNotifications" in the shared "settings" preferences. It
 * reads as on until it is first changed, and each toggle writes the new state with apply.
 */
package com.obroria.jelly.settings.item;

import android.content.Context;

import com.obroria.jelly.plus.R;

public class NewChatNotificationsItem extends SwitchSettingsItem {
    public NewChatNotificationsItem(Context context, SettingsHost host) {
        super(context, host);
    }

    @Override
    protected int getTitleResId() {
        return R.string.settings_new_chat_notification_title;
    }

    @Override
    protected int getSubtitleResId() {
        return 0;
    }

    @Override
    public boolean isChecked() {
        // The default of true is used until the key has been written once.
        return prefs.getBoolean("newChatNotifications", true);
    }

    @Override
    protected void onToggled(boolean toggledOn) {
        prefs.edit().putBoolean("newChatNotifications", toggledOn).apply();
    }
}
