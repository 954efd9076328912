/*
 * Multi-choice language filter: supplies its title string, the key "searchLanguages", and an
 * option list fetched from the shared dictionary under "language".
 */
package com.obroria.jelly.searchoptions.filters;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.plus.R;

public class LanguageSearchOption extends MultiChoiceSearchOption {

    @Override
    protected int getTitleResId() {
        return R.string.language;
    }

    @Override
    protected String getKey() {
        return "searchLanguages";
    }

    @Override
    protected String[] getOptions() {
        return AppServices.getDictionary().assetFileName("language");
    }
}
