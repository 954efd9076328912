/*
 * Adds a CheckBoxView to the base row. bindView matches the checkbox to isChecked and then
 * forwards later checkbox changes to onToggled. Clicking the row toggles the checkbox itself and
 * reports the new state. Subclasses provide the stored value and the reaction to a change.
 */
package com.obroria.jelly.settings.item;

import android.content.Context;
import android.os.Build;
import android.view.View;

import com.obroria.jelly.plus.R;
import com.obroria.jelly.util.views.CheckBoxListener;
import com.obroria.jelly.util.views.CheckBoxView;

public abstract class SwitchSettingsItem extends SettingsItem {
    public SwitchSettingsItem(Context context, SettingsHost host) {
        super(context, host);
    }

    @Override
    protected void bindView(View view) {
        super.bindView(view);

        final CheckBoxView checkbox = (CheckBoxView) view.findViewById(R.id.settings_item_checkbox);

        // The initial sync runs before the listener is attached, so matching the stored state does
        // not call onToggled.
        if (checkbox.isChecked() != isChecked()) {
            checkbox.toggle();
        }

        checkbox.setListener(new CheckBoxListener() {
            @Override
            public void onCheckChanged(CheckBoxView view) {
                onToggled(view.isChecked());
            }
        });

        // Only the checkbox is disabled here. Row clicks still reach onItemClicked.
        if (!isToggleEnabled()) {
            checkbox.setEnabled(false);
            checkbox.setClickable(false);
        }

        View innerLayout = view.findViewById(R.id.settings_item_inner_layout);

        // setBackground exists from API 16, just above ICE_CREAM_SANDWICH_MR1 (15). Older devices
        // use setBackgroundDrawable, and both paths clear the inner layout's background.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            innerLayout.setBackground(null);
        } else {
            innerLayout.setBackgroundDrawable(null);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.settings_item_switch;
    }

    @Override
    protected void onItemClicked(View view) {
        // The view is the row, so the checkbox is found inside it, and its state after the toggle
        // is passed on.
        CheckBoxView checkbox = (CheckBoxView) view.findViewById(R.id.settings_item_checkbox);
        checkbox.toggle();
        onToggled(checkbox.isChecked());
    }

    protected boolean isToggleEnabled() {
        return true;
    }

    protected abstract void onToggled(boolean toggledOn);

    public abstract boolean isChecked();
}
