/*
 * Switch row whose state lives in the HurlyCore session Settings object, not in the local
 * "settings" preferences.
 */
package com.obroria.jelly.settings.item;

import android.content.Context;

import com.obroria.hurly.core.HurlyCore;
import com.obroria.hurly.core.settings.Settings;
import com.obroria.jelly.plus.R;

public class NsfwSettingItem extends SwitchSettingsItem {
    public NsfwSettingItem(Context context, SettingsHost host) {
        super(context, host);
    }

    @Override
    public boolean isChecked() {
        // Read again at each bind, so the row shows the current session value when it is built.
        Settings hurlySettings = HurlyCore.session.getSettings();
        return hurlySettings.isNsfwAllowed();
    }

    @Override
    protected void onToggled(boolean toggledOn) {
        // Each toggle sets the flag and calls save right away, one call per change.
        Settings hurlySettings = HurlyCore.session.getSettings();
        hurlySettings.setNsfwAllowed(toggledOn);
        hurlySettings.save();
    }

    @Override
    protected int getTitleResId() {
        return R.string.h_nsfw_setting_title;
    }

    @Override
    protected int getSubtitleResId() {
        return R.string.h_nsfw_setting_subtitle;
    }
}
