/*
 * Yes/no filter for having children, titled by the children string and keyed "searchHasChildren".
 */
package com.obroria.jelly.searchoptions.filters;

import com.obroria.jelly.plus.R;

public class ChildrenSearchOption extends YesNoSearchOption {

    @Override
    protected int getTitleResId() {
        return R.string.children;
    }

    @Override
    protected String getKey() {
        return "searchHasChildren";
    }
}
