/*
 * Keeps the yes/no checkbox pair mutually exclusive from the "no" side and pushes the resulting
 * state into the owning YesNoSearchOption.
 */
package com.obroria.jelly.searchoptions.filters;

import com.obroria.jelly.util.views.CheckBoxListener;
import com.obroria.jelly.util.views.CheckBoxView;

class NoSelectedListener
    implements CheckBoxListener
{

    final YesNoSearchOption option;
    final CheckBoxView yesView;
    final CheckBoxView noView;

    NoSelectedListener(YesNoSearchOption yesnosearchoption, CheckBoxView checkboxview, CheckBoxView checkboxview1)
    {
        option = yesnosearchoption;
        yesView = checkboxview;
        noView = checkboxview1;
    }

    @Override
    public void onCheckChanged(CheckBoxView checkboxview)
    {
        // Checking "no" while "yes" is checked unchecks "yes", so at most one box stays checked;
        // unchecking "no" leaves "yes" alone. The selection is then recomputed from both boxes.
        if(checkboxview.isChecked() && yesView.isChecked())
            yesView.toggle();
        option.updateSelection(yesView, noView);
    }
}
