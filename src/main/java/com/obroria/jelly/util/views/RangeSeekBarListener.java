/*
 * A callback that receives the slider and its selected minimum and maximum values.
 */
package com.obroria.jelly.util.views;

public interface RangeSeekBarListener<T> {
    void onValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
}
