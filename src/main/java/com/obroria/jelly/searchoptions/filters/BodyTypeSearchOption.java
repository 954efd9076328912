/*
 * Multi-choice body type filter: supplies its title string, the key "searchBodyTypes", and an
 * option list fetched from the shared dictionary under "bodytype".
 */
package com.obroria.jelly.searchoptions.filters;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.plus.R;

public class BodyTypeSearchOption extends MultiChoiceSearchOption  {

    @Override
    protected int getTitleResId() {
        return R.string.body_type;
    }

    @Override
    protected String getKey() {
        return "searchBodyTypes";
    }

    @Override
    protected String[] getOptions() {
        return AppServices.getDictionary().assetFileName("bodytype");
    }
}
