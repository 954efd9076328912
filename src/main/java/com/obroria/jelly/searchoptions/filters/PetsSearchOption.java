/*
 * Yes/no filter for pets, titled by the pets string and keyed "searchHasPets".
 */
package com.obroria.jelly.searchoptions.filters;

import com.obroria.jelly.plus.R;

public class PetsSearchOption extends YesNoSearchOption {

    @Override
    protected int getTitleResId() {
        return R.string.pets;
    }

    @Override
    protected String getKey() {
        return "searchHasPets";
    }
}
