/*
 * Age filter backed by a two-thumb range bar fixed at 18 to 55, holding its bounds in minAge and
 * maxAge. onViewAttached adds the bar to a container, and bindView then reads it back as the
 * container's first child, so onViewAttached must run first. bindView sets the thumbs and labels
 * from the fields and attaches AgeRangeChangeListener, which writes slider moves back into them.
 * The same two fields are loaded from and saved to preferences and JSON.
 */
package com.obroria.jelly.searchoptions.filters;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obroria.jelly.plus.R;
import com.obroria.jelly.user.User;
import com.obroria.jelly.util.views.RangeSeekBar;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AgeSearchOption extends SearchOption {

    int minAge;
    int maxAge;

    @Override
    public int getLayoutId() {
        return R.layout.search_options_age;
    }

    @Override
    public void onViewAttached(final Activity activity, View root) {
        int min = 18;
        int max = 55;

        RangeSeekBar<Integer> bar = new RangeSeekBar<>(min, max, activity);
        FrameLayout container = (FrameLayout) root.findViewById(R.id.search_options_age_seekbar_container);
        container.addView(bar);
    }

    @Override
    public void bindView(Activity parent, View root) {
        FrameLayout container = (FrameLayout) root.findViewById(R.id.search_options_age_seekbar_container);
        RangeSeekBar<Integer> bar = (RangeSeekBar<Integer>) container.getChildAt(0);
        TextView minValue = (TextView) root.findViewById(R.id.search_options_age_seekbar_min_textview);
        TextView maxValue = (TextView) root.findViewById(R.id.search_options_age_seekbar_max_textview);

        bar.setSelectedMinValue(minAge);
        bar.setSelectedMaxValue(maxAge);
        minValue.setText("" + minAge);
        maxValue.setText("" + maxAge);
        if (container.getChildCount() > 0) {
            bar.setNotifyWhileDragging(true);
            bar.setOnRangeSeekBarChangeListener(new AgeRangeChangeListener(this, minValue, maxValue));
        }
    }

    @Override
    protected void readPreferences(SharedPreferences sp) {
        int defaultMin = 18;
        int defaultMax = 55;

        User user = User.getInstance();
        if (user != null && user.getBirthDate() != null) {
            // Age in whole years: the milliseconds between now and the birth date are divided by
            // the fixed constant and floored.
            int age = (int) Math.floor(Long.valueOf(new Date().getTime() - user.getBirthDate().getTime()) / 31560000000.0);
            // The default window is ten years either side of the user's age, clamped to 18..55.
            // For example, age 30 gives 20..40, age 22 gives 18..32 and age 50 gives 40..55.
            defaultMin = age - 10;
            if (defaultMin < 18) {
                defaultMin = 18;
            }
            defaultMax = age + 10;
            if (defaultMax > 55) {
                defaultMax = 55;
            }
        }

        int min = sp.getInt("age_min", defaultMin);
        int max = sp.getInt("age_max", defaultMax);

        // Notifies only when the stored values differ from the current ones, so rereading
        // unchanged preferences stays silent.
        if (min != minAge || max != maxAge) {
            minAge = min;
            maxAge = max;
            notifyChanged();
        }
    }

    @Override
    protected void writePreferences(SharedPreferences sp) {
        SharedPreferences.Editor e = sp.edit();
        e.putInt("age_min", minAge);
        e.putInt("age_max", maxAge);
        e.apply();
    }

    @Override
    public void readJson(JSONObject json) {
        try {
            // A missing "searchAge" object leaves both bounds unchanged, but if only "max" is
            // missing, minAge has already been updated.
            JSONObject ageRange = json.getJSONObject(getKey());
            minAge = ageRange.getInt("min");
            maxAge = ageRange.getInt("max");
        } catch (JSONException e) {
            // ignore
        }
    }

    @Override
    public void writeJson(JSONObject json) throws JSONException {
        JSONObject ageRange = new JSONObject();
        ageRange.put("min", minAge);
        // A maximum at the bar's upper end of 55 is written as 110; any other maximum is written
        // unchanged.
        ageRange.put("max", maxAge == 55 ? maxAge * 2 : maxAge);
        json.put(getKey(), ageRange);
    }

    @Override
    protected String getKey() {
        return "searchAge";
    }
}
