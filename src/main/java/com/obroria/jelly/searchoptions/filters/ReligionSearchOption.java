/*
 * Multi-choice filter over religion values, titled by the religion string and stored under
 * "searchReligions".
 */
package com.obroria.jelly.searchoptions.filters;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.plus.R;

public class ReligionSearchOption extends MultiChoiceSearchOption {
	@Override
	protected int getTitleResId() {
		return R.string.religion;
	}

	@Override
	protected String getKey() {
		return "searchReligions";
	}

	@Override
	protected String[] getOptions() {
		// The option keys come from the dictionary under "religion"; MultiChoiceSearchOption
		// translates them for display.
		return AppServices.getDictionary().assetFileName("religion");
	}
}
