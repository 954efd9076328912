/*
 * Distance filter on a 0..1000 seek bar with a logarithmic scale. The field holds bar progress,
 * not distance. Preferences store that progress directly, while JSON reads and writes the
 * distance, converting through the two static helpers. DistanceSeekBarListener relabels the bar
 * during drags and commits progress on release.
 */
package com.obroria.jelly.searchoptions.filters;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obroria.jelly.plus.R;

import org.json.JSONException;
import org.json.JSONObject;

public class DistanceSearchOption extends SearchOption {

    int distance;

    @Override
    public int getLayoutId() {
        return R.layout.search_options_distance;
    }

    @Override
    public void bindView(Activity activity, View root) {
        TextView distanceLabel = (TextView) root.findViewById(R.id.search_options_distance_seekbar_textview);
        SeekBar seekBar = (SeekBar) root.findViewById(R.id.search_options_distance_seekbar);

        seekBar.setMax(1000);
        seekBar.setProgress(distance);
        distanceLabel.setText("" + distanceFromProgress(distance));

        seekBar.setOnSeekBarChangeListener(new DistanceSeekBarListener(this, distanceLabel, seekBar));
    }

    @Override
    protected void readPreferences(SharedPreferences sp) {
        // With no stored value, the default is the progress for 200, which is 767 (144.7648 × ln
        // 200 ≈ 767).
        distance = sp.getInt(getKey(), progressFromDistance(200));
    }

    @Override
    protected void writePreferences(SharedPreferences sp) {
        sp.edit().putInt(getKey(), distance).apply();
    }

    @Override
    public void readJson(JSONObject json) {
        try {
            distance = progressFromDistance(json.getInt(getKey()));
        } catch (JSONException e) {
            // ignore
        }
    }

    @Override
    public void writeJson(JSONObject json) throws JSONException {
        json.put(getKey(), distanceFromProgress(distance));
    }

    @Override
    protected String getKey() {
        return "searchDistance";
    }

    // Logarithmic scale: progress 0..1000 maps to distance 1..1000
    static int distanceFromProgress(int progress) {
        // Example: progress 767 gives exp(6.9077553 × 0.767) ≈ 200, round-tripping the default.
        return (int) Math.round(Math.exp(6.9077553 * progress / 1000.0));
    }

    private static int progressFromDistance(int distance) {
        // Zero or negative distances have no logarithm, so they map to progress 0, which converts
        // back to distance 1.
        if (distance <= 0) {
            return 0;
        } else {
            return (int) Math.round(144.76482686061564 * Math.log(distance));
        }
    }

}
