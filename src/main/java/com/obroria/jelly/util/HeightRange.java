/*
 * Holds an inclusive span of heights in inches that can be checked against a set, expanded into a
 * JSON array, or printed in feet and inches.
 */
package com.obroria.jelly.util;

import org.json.JSONArray;

import java.util.Set;

public class HeightRange {

    private final int min;
    private final int max;

    public HeightRange(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    /**
     * An empty span, where min is above max, yields true because the loop never runs.
     */
    public boolean containsAll(Set<Integer> heights) {
        for (int i = min; i <= max; i++) {
            if (!heights.contains(i)) {
                return false;
            }
        }
        return true;
    }

    public void addToJson(JSONArray array) {
        for (int i = min; i <= max; i++) {
            array.put(i);
        }
    }

    @Override
    public String toString() {
        return HeightUtils.formatFeet(min) + " - " + HeightUtils.formatFeet(max);
    }
}
