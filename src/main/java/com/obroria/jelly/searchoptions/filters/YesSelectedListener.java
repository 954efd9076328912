/*
 * Keeps the yes/no checkbox pair mutually exclusive from the "yes" side and pushes the resulting
 * state into the owning YesNoSearchOption.
 */
package com.obroria.jelly.searchoptions.filters;

import com.obroria.jelly.util.views.CheckBoxListener;
import com.obroria.jelly.util.views.CheckBoxView;

class YesSelectedListener
    implements CheckBoxListener
{

    final YesNoSearchOption option;
    final CheckBoxView noView;
    final CheckBoxView yesView;

    YesSelectedListener(YesNoSearchOption yesnosearchoption, CheckBoxView checkboxview, CheckBoxView checkboxview1)
    {
        option = yesnosearchoption;
        noView = checkboxview;
        yesView = checkboxview1;
    }

    @Override
    public void onCheckChanged(CheckBoxView checkboxview)
    {
        // Checking "yes" while "no" is checked unchecks "no"; unchecking "yes" changes nothing
        // else. The selection is then recomputed from both boxes.
        if(checkboxview.isChecked() && noView.isChecked())
            noView.toggle();
        option.updateSelection(yesView, noView);
    }
}
