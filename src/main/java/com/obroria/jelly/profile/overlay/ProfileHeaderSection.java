/*
 * Binds the profile header: a row of status icons, then the name and age with a text shadow.
 * bindIcons clears the icon row and adds icons in a fixed order. First comes date night, when
 * today is a date night day and the user's date night is recent, then hotlist, when the user is in
 * it. Last comes an edit button, when the section is enabled, which opens EditProfileFragment
 * through the activity's navigator.
 */
package com.obroria.jelly.profile.overlay;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obroria.jelly.navigation.NavigationHost;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.editprofile.EditProfileFragment;
import com.obroria.jelly.user.datenight.DateNight;
import com.obroria.jelly.util.TextShadowUtils;
import com.obroria.jelly.util.TextViewUtils;
import com.obroria.jelly.util.ZodiacUtils;

/**
 * Header section of profile panel
 * Displays name, age, date night and hotlist icons, and an edit button when enabled
 */
public class ProfileHeaderSection extends ProfileSection {
    Activity activity;

    public ProfileHeaderSection(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getLayoutResource() {
        return R.layout.view_profile_header;
    }

    @Override
    public void bindView(View view) {
        bindIcons(view);

        TextView age = (TextView) view.findViewById(R.id.view_profile_header_age_textview);
        TextView name = (TextView) view.findViewById(R.id.view_profile_header_name_textview);
        // Age is derived from the birth date; the helper sets both the name and the age views from
        // the full name and that number.
        TextViewUtils.setCountAndFirstWord(name, age, user.getFullName(), ZodiacUtils.getAge(user.getBirthDate()));
        TextShadowUtils.applyShadow(name, 1f, 0.5f);
        TextShadowUtils.applyShadow(age, 1f, 0.5f);
    }

    private void bindIcons(View view) {
        LinearLayout icons = (LinearLayout) view.findViewById(R.id.view_profile_header_icons_layout);
        // Cleared first so binding again does not stack duplicate icons.
        icons.removeAllViews();

        if (DateNight.isDateNightDay() && user.isDateNightRecent()) {
            addIcon(icons, R.drawable.date_ico);
        }

        if (user.isInHotList()) {
            addIcon(icons, R.drawable.hotlist_ico);
        }

        if (isEnabled()) {
            final View view_edit = addIcon(icons, R.drawable.editprofile_ico);
            view_edit.setBackgroundResource(R.drawable.button_background_selector);
            // 8 dp converted to pixels, e.g. 16 px at density 2.0, padding the edit icon on all
            // sides.
            int padding = (int) (8 * activity.getResources().getDisplayMetrics().density);
            view_edit.setPadding(padding, padding, padding, padding);
            view_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Navigation happens only when the activity implements NavigationHost;
                    // otherwise the tap does nothing.
                    if (activity instanceof NavigationHost) {
                        EditProfileFragment fragment = new EditProfileFragment();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("go_back_after_success", true);
                        fragment.setArguments(bundle);
                        ((NavigationHost) activity).getNavigator().showFragment(fragment, true);
                    }
                }
            });
        }
    }

    /**
     * Creates a wrap-content ImageView with an 8 dp left margin, appends it to the end of the row
     * and returns it so the caller can add padding or a click listener.
     */
    private View addIcon(LinearLayout icons, int iconResourceId) {
        ImageView iconView = new ImageView(icons.getContext());
        iconView.setImageResource(iconResourceId);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        iconParams.leftMargin = (int) (8 * icons.getContext().getResources().getDisplayMetrics().density);
        iconView.setLayoutParams(iconParams);
        icons.addView(iconView);
        return iconView;
    }
}
