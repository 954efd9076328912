/*
 * Yes/no filter for smoking, titled by the smoking string and keyed "searchIsSmoker".
 */
package com.obroria.jelly.searchoptions.filters;

import com.obroria.jelly.plus.R;

public class SmokingSearchOption extends YesNoSearchOption {

    @Override
    protected int getTitleResId() {
        return R.string.smoking;
    }

    @Override
    protected String getKey() {
        return "searchIsSmoker";
    }
}
