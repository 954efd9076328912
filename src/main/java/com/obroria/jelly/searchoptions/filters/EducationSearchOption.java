/*
 * Multi-choice education filter: supplies its title string, the key "searchEducations", and an
 * option list fetched from the shared dictionary under "education".
 */
package com.obroria.jelly.searchoptions.filters;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.plus.R;

public class EducationSearchOption extends MultiChoiceSearchOption {

    @Override
    protected int getTitleResId() {
        return R.string.education;
    }

    @Override
    protected String getKey() {
        return "searchEducations";
    }

    @Override
    protected String[] getOptions() {
        return AppServices.getDictionary().assetFileName("education");
    }
}
