/*
 * Ties the distance seek bar to its DistanceSearchOption. Every progress change only relabels with
 * the converted distance. The owner's stored progress is updated, and notifyChanged called, only
 * when the touch ends.
 */
package com.obroria.jelly.searchoptions.filters;

import android.widget.SeekBar;
import android.widget.TextView;

class DistanceSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final DistanceSearchOption owner;
    final TextView label;
    final SeekBar seekBar;

    DistanceSeekBarListener(DistanceSearchOption owner, TextView label, SeekBar seekBar) {
        this.owner = owner;
        this.label = label;
        this.seekBar = seekBar;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        label.setText("" + DistanceSearchOption.distanceFromProgress(progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Reads from the bound bar, which is the same bar this listener was set on in bindView.
        owner.distance = this.seekBar.getProgress();
        owner.notifyChanged();
    }

}
