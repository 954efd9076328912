/*
 * Multi-choice ethnicity filter: supplies its title string, the key "searchEthnicities", and an
 * option list fetched from the shared dictionary under "ethnicity".
 */
package com.obroria.jelly.searchoptions.filters;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.plus.R;

public class EthnicitySearchOption extends MultiChoiceSearchOption {
    @Override
    protected int getTitleResId() {
        return R.string.ethnicity;
    }

    @Override
    protected String getKey() {
        return "searchEthnicities";
    }

    @Override
    protected String[] getOptions() {
        return AppServices.getDictionary().assetFileName("ethnicity");
    }
}
