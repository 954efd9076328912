/*
 * Abstract base for one settings row. Subclasses supply the title and subtitle resource ids and
 * the click action. addToLayout inflates getLayoutResId, binds it and appends it to the given
 * LinearLayout. Every item shares the private "settings" preferences file through prefs.
 */
package com.obroria.jelly.settings.item;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obroria.jelly.plus.R;

public abstract class SettingsItem {

    protected Context context;
    protected SharedPreferences prefs;
    protected SettingsHost host;

    public SettingsItem(Context context, SettingsHost host) {
        this.context = context;
        this.prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        this.host = host;
    }

    public void addToLayout(LinearLayout layout) {
        // Inflated with attachToRoot false so the parent's layout params apply, then added once by
        // addView.
        View settingsItemView = LayoutInflater.from(layout.getContext()).inflate(getLayoutResId(), layout, false);
        bindView(settingsItemView);
        layout.addView(settingsItemView);
    }

    /**
     * A resource id of 0 or less means none. The title then keeps its layout text, and the
     * subtitle is set to GONE so it takes no space.
     */
    protected void bindView(View view) {
        if (getTitleResId() > 0) {
            TextView title = (TextView) view.findViewById(R.id.settings_item_title);
            title.setText(getTitleResId());
        }

        if (getSubtitleResId() > 0) {
            TextView subtitle = (TextView) view.findViewById(R.id.settings_item_subtitle);
            subtitle.setText(getSubtitleResId());
        } else {
            View subtitle = view.findViewById(R.id.settings_item_subtitle);
            subtitle.setVisibility(View.GONE);
        }

        // A click anywhere on the row passes the row view to onItemClicked, so subclasses can find
        // child views in it.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClicked(v);
            }
        });
    }

    /**
     * Overriding layouts must still contain settings_item_title and settings_item_subtitle, which
     * bindView looks up without null checks.
     */
    protected int getLayoutResId() {
        return R.layout.settings_item;
    }

    protected abstract int getTitleResId();

    protected abstract int getSubtitleResId();

    protected abstract void onItemClicked(View view);
    
}
