/*
 * Mirrors age slider movement into an AgeSearchOption. Each change stores the new bounds on the
 * owner and refreshes both labels. The owner's notifyChanged runs only while the bar is not
 * pressed, so a drag updates the labels without notifying.
 */
package com.obroria.jelly.searchoptions.filters;

import android.widget.TextView;

import com.obroria.jelly.util.views.RangeSeekBar;
import com.obroria.jelly.util.views.RangeSeekBarListener;

class AgeRangeChangeListener implements RangeSeekBarListener<Integer> {

    final AgeSearchOption owner;
    final TextView minLabel;
    final TextView maxLabel;

    AgeRangeChangeListener(AgeSearchOption owner, TextView minLabel, TextView maxLabel) {
        this.owner = owner;
        this.minLabel = minLabel;
        this.maxLabel = maxLabel;
    }

    @Override
    public void onValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
        owner.minAge = minValue;
        owner.maxAge = maxValue;
        minLabel.setText("" + owner.minAge);
        maxLabel.setText("" + owner.maxAge);
        if (!bar.isPressed()) {
            owner.notifyChanged();
        }
    }
}
