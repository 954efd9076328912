/*
 * Fills a reused browse grid cell from a User. It sets a click listener, starts loading the first
 * profile picture into the image container, writes the name and age with shadows, and rebuilds the
 * icons in three corners. Each icon method first empties its LinearLayout, so binding the same
 * cell again replaces icons instead of stacking them. The cell starts unclickable with the
 * placeholder shown. PictureLoadCallback later makes it clickable and swaps the placeholder for
 * the overlay, and a tap then reaches OpenProfileRunnable through BrowseItemClickListener, which
 * reads the activity held here.
 */
package com.obroria.jelly.browse;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obroria.jelly.plus.R;
import com.obroria.jelly.user.SelfieTagBinder;
import com.obroria.jelly.user.User;
import com.obroria.jelly.user.UserPicture;
import com.obroria.jelly.user.datenight.DateNight;
import com.obroria.jelly.util.TextShadowUtils;
import com.obroria.jelly.util.TextViewUtils;
import com.obroria.jelly.util.ZodiacUtils;
import com.obroria.jelly.util.typeface.TextViewDefaultTypefaceShadow;

public class BrowseItemBinder {

    /**
     * Read by OpenProfileRunnable through the click listener; used here for display density and
     * string resources.
     */
    Activity activity;

    public BrowseItemBinder(Activity activity){
        this.activity = activity;
    }

    /**
     * A null itemView does nothing. A null user keeps the cell's space in the layout but hides it
     * and leaves it unclickable.
     */
    public void bind(View itemView, User user, BrowseOptions options) {
        if (itemView != null) {
            if (user != null) {

                itemView.setOnClickListener(new BrowseItemClickListener(this, user));

                // bind view values
                itemView.setVisibility(View.VISIBLE);
                // This must come after setOnClickListener, because setting a listener turns
                // clicking back on. The cell stays unclickable until PictureLoadCallback.onSuccess
                // runs, so a cell whose picture never loads ignores taps.
                itemView.setClickable(false);

                ViewGroup imageContainer = (ViewGroup) itemView.findViewById(R.id.browse_item_imageview);

                final View textPlaceholder = itemView.findViewById(R.id.browse_item_placeholder);
                final View overlayView = itemView.findViewById(R.id.browse_item_overlay);
                loadPicture(user, itemView, textPlaceholder, overlayView, imageContainer);
                TextView ageTextView = (TextView) itemView.findViewById(R.id.browse_item_age_textview);
                TextView nameTextView = (TextView) itemView.findViewById(R.id.browse_item_name_textview);
                setAgeAndName(user, ageTextView, nameTextView);

                LinearLayout lowerRightIconsLayout = (LinearLayout) itemView.findViewById(R.id.browse_item_lower_right_icons);
                addStatusIcons(user, lowerRightIconsLayout);
                LinearLayout upperRightIconsLayout = (LinearLayout) itemView.findViewById(R.id.browse_item_upper_right_icons);
                addOnlineIcon(user, upperRightIconsLayout);
                LinearLayout upperLeftIconsLayout = (LinearLayout) itemView.findViewById(R.id.browse_item_upper_left_icons);
                // Both branches write the same upper-left layout: one shows how long ago this user
                // viewed, the other shows king/queen and date icons.
                if (options.showViews) {
                    addViewsCount(user, upperLeftIconsLayout);
                } else {
                    addGenderIcons(user, upperLeftIconsLayout);
                }
            } else {
                // hide this view
                itemView.setVisibility(View.INVISIBLE);
                itemView.setClickable(false);
            }
        }
    }

    /**
     * Resets the cell to its waiting state (placeholder shown, overlay hidden) before any load, so
     * a reused cell never keeps the previous user's overlay.
     */
    private void loadPicture(User user, final View itemView, final View placeholderView, final View overlayView, ViewGroup imageContainer) {
        placeholderView.setVisibility(View.VISIBLE);
        overlayView.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageContainer.findViewById(R.id.image_view_w_tag_tag).getLayoutParams();

        // Lifts the tag 36dp above the container bottom, which is 72 px at density 2.0. The int
        // cast truncates, so at density 1.33 the 47.88 px becomes 47 px.
        params.bottomMargin = (int) (36 * activity.getResources().getDisplayMetrics().density);
        // With no profile pictures, no load starts and no callback runs, so the placeholder stays
        // visible and the cell stays unclickable.
        if (!user.hasProfilePictures()) {
            return;
        }

        // Only the first profile picture is shown. The adjusted tag params and the callback that
        // completes the cell's state go to the binder with it.
        new SelfieTagBinder().bind(imageContainer, (UserPicture) user.getProfilePictures().get(0), new PictureLoadCallback(this, itemView, placeholderView, overlayView))
                .setTagLayoutParams(params).setSelfieTagImage();
    }

    private void setAgeAndName(User user, TextView ageTextView, TextView nameTextView) {
        TextViewUtils.setCountAndFirstWord(nameTextView, ageTextView, user.getFullName(), ZodiacUtils.getAge(user.getBirthDate()));

        TextShadowUtils.applyShadow(nameTextView, 1f, 0.5f);
        TextShadowUtils.applyShadow(ageTextView, 1f, 0.5f);
    }

    /**
     * Rebuilds the lower-right icons, hot-list first and then certified, each 2dp from the left.
     * Their bottom margins differ: at density 1.5 the 4.5dp margin truncates from 6.75 to 6 px,
     * while the 6dp margin is 9 px.
     */
    private void addStatusIcons(User user, LinearLayout layout) {
        layout.removeAllViews();
        float density = layout.getResources().getDisplayMetrics().density;
        if (user.isInHotList()) {
            LinearLayout.LayoutParams statusLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            statusLayoutParams.bottomMargin = (int) (6 * density);
            statusLayoutParams.leftMargin = (int) (2 * density);
            ImageView imageView = new ImageView(layout.getContext());
            imageView.setImageResource(R.drawable.hotlist_ico_browse);
            imageView.setLayoutParams(statusLayoutParams);
            layout.addView(imageView);
        }
        if (user.isCertified()) {
            LinearLayout.LayoutParams statusLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            statusLayoutParams.bottomMargin = (int) (4.5 * density);
            statusLayoutParams.leftMargin = (int) (2 * density);
            ImageView imageView = new ImageView(layout.getContext());
            imageView.setImageResource(R.drawable.verified_ico);
            imageView.setLayoutParams(statusLayoutParams);
            layout.addView(imageView);
        }
    }

    /**
     * Adds a views icon and an elapsed-time label, or leaves the layout empty when
     * formatElapsedTime returns an empty string.
     */
    private void addViewsCount(User user, LinearLayout layout) {
        layout.removeAllViews();

        String timeText = formatElapsedTime(user);

        if (!timeText.isEmpty()) {
            float density = layout.getResources().getDisplayMetrics().density;
            LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            iconLayoutParams.topMargin = (int) (8 * density);
            iconLayoutParams.leftMargin = (int) (6 * density);
            ImageView imageView = new ImageView(layout.getContext());
            imageView.setImageResource(R.drawable.views_ico);
            imageView.setLayoutParams(iconLayoutParams);
            layout.addView(imageView);

            LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textLayoutParams.topMargin = (int) (4 * density);
            textLayoutParams.leftMargin = (int) (4 * density);

            TextViewDefaultTypefaceShadow textView = new TextViewDefaultTypefaceShadow(layout.getContext());
            textView.setText(timeText);
            textView.setLayoutParams(textLayoutParams);
            // Sized in dip, so the text scales with density like the margins and is not affected
            // by the font-scale setting.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            textView.setTextColor(Color.WHITE);
            TextShadowUtils.applyShadow(textView, 1f, 1f);
            layout.addView(textView);

        }
    }

    /**
     * Converts the viewed-by timestamp to the largest fitting unit, always rounded down: minutes
     * under 60 minutes, hours under 24 hours, otherwise days. A timestamp of zero or less, or one
     * not earlier than now, gives an empty string.
     */
    private String formatElapsedTime(User user) {
        long timeNow = System.currentTimeMillis();

        long diff = timeNow - user.getViewedByTimestamp();

        if (user.getViewedByTimestamp() > 0 && diff > 0) {
            // Example: a diff of 5,400,000 ms is 90 minutes, which fails the first test, and 90 /
            // 60 = 1 passes the second, so hours_short gets 1. A diff of 3000 minutes is 50 hours,
            // so days_short gets 2.
            int minutesSince = (int) (diff / 1000 / 60);
            if (minutesSince < 60) {
                return activity.getString(R.string.minutes_short, minutesSince);
            } else if (minutesSince / 60 < 24) {
                return activity.getString(R.string.hours_short, minutesSince / 60);
            } else {
                return activity.getString(R.string.days_short, minutesSince / 60 / 24);
            }
        } else {
            return "";
        }
    }

    /**
     * Rebuilds the upper-left icons in gender mode. A king user gets the king icon if male and the
     * queen icon otherwise; a date icon follows when both DateNight conditions hold.
     */
    private void addGenderIcons(User user, LinearLayout layout) {
        layout.removeAllViews();
        float density = layout.getResources().getDisplayMetrics().density;
        // Exact string match, so any other value, including a difference in case, gets the queen
        // icon and the 10dp margin.
        boolean isMale = user.getGender().equals("gender.male");
        if (user.isKing()) {
            LinearLayout.LayoutParams genderLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            genderLayoutParams.topMargin = (int) (8 * density);
            genderLayoutParams.leftMargin = (int) ((isMale ? 12 : 10) * density);
            ImageView imageView = new ImageView(layout.getContext());
            imageView.setImageResource(isMale ? R.drawable.jellyking_ico : R.drawable.jellyqueen_ico);
            imageView.setLayoutParams(genderLayoutParams);
            layout.addView(imageView);
        }

        if (DateNight.isDateNightDay() && user.isDateNightRecent()) {
            LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            iconLayoutParams.topMargin = (int) (8 * density);
            iconLayoutParams.leftMargin = (int) (10 * density);
            ImageView imageView = new ImageView(layout.getContext());
            imageView.setImageResource(R.drawable.date_ico);
            imageView.setLayoutParams(iconLayoutParams);
            layout.addView(imageView);
        }
    }

    /**
     * Presence "2" shows online_mosaic and "1" shows idle_mosaic; any other value leaves the
     * upper-right corner empty.
     */
    private void addOnlineIcon(User user, LinearLayout layout) {
        layout.removeAllViews();
        if (user.getXmppPresence().equals("2") || user.getXmppPresence().equals("1")) {
            LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ImageView imageView = new ImageView(layout.getContext());
            imageView.setImageResource(user.getXmppPresence().equals("2") ? R.drawable.online_mosaic : R.drawable.idle_mosaic);
            imageView.setLayoutParams(iconLayoutParams);
            layout.addView(imageView);
        }
    }

}
