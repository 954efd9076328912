/*
 * Yes/no filter for drinking, titled by the drinking string and keyed "searchIsDrinker".
 */
package com.obroria.jelly.searchoptions.filters;

import com.obroria.jelly.plus.R;

public class DrinkingSearchOption extends YesNoSearchOption {

    @Override
    protected int getTitleResId() {
        return R.string.drinking;
    }

    @Override
    protected String getKey() {
        return "searchIsDrinker";
    }
}
