/*
 * Multi-choice height filter whose options are the labels of the ranges from HeightUtils. A
 * label-to-range map built in the constructor lets writeJson add each selected range's data to one
 * JSON array. readJson turns an array of numbers back into selected labels.
 */
package com.obroria.jelly.searchoptions.filters;

import com.obroria.jelly.plus.R;
import com.obroria.jelly.util.HeightRange;
import com.obroria.jelly.util.HeightUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HeightSearchOption extends MultiChoiceSearchOption {

    private HashMap<String, HeightRange> heightsByName = new HashMap<>();
    private String[] labels;

    public HeightSearchOption() {
        for (HeightRange i : HeightUtils.getHeightRanges()) {
            heightsByName.put(i.toString(), i);
        }
    }

    @Override
    protected int getTitleResId() {
        return R.string.height;
    }

    @Override
    protected String getKey() {
        return "searchHeight";
    }

    @Override
    protected String[] getOptions() {
        // Labels are built once and cached; later calls return the same array.
        if (labels == null) {
            HeightRange[] ranges = HeightUtils.getHeightRanges();
            labels = new String[ranges.length];
            for (int i = 0; i < ranges.length; i++) {
                labels[i] = ranges[i].toString();
            }
        }
        return labels;
    }

    @Override
    public void readJson(JSONObject json) {
        try {
            JSONArray heights = json.getJSONArray(getKey());
            if (heights != null) {
                int len = heights.length();
                Set<Integer> choices = new HashSet<>();
                for (int i = 0; i < len; i++) {
                    // Each entry is read as a double and truncated to int, so 170.9 becomes 170.
                    choices.add((int) heights.getDouble(i));
                }
                HeightRange[] ranges = HeightUtils.getHeightRanges();
                // The old selection is cleared only after the array is found; a missing key keeps
                // it. A range is then selected when its containsAll returns true for the full set
                // of numbers.
                selectedValues.clear();
                for (HeightRange hr : ranges) {
                    if (hr.containsAll(choices)) {
                        selectedValues.add(hr.toString());
                    }
                }
            }
        } catch (JSONException e) {
            // ignore
        }
    }

    @Override
    public void writeJson(JSONObject json) throws JSONException {
        JSONArray array = new JSONArray();
        for (String option : selectedValues) {
            // Each selected value must be a label built in the constructor; get returns null for
            // any other.
            heightsByName.get(option).addToJson(array);
        }

        json.put(getKey(), array);
    }
}
