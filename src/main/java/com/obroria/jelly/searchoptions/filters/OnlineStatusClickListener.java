/*
 * Click handler that flips the online-only filter and mirrors the new value onto the checked text
 * view.
 */
package com.obroria.jelly.searchoptions.filters;

import android.view.View;
import android.widget.CheckedTextView;

class OnlineStatusClickListener
    implements android.view.View.OnClickListener
{

    final OnlineStatusOption option;
    final CheckedTextView cv;

    OnlineStatusClickListener(OnlineStatusOption onlinestatusoption, CheckedTextView checkedtextview)
    {
        option = onlinestatusoption;
        cv = checkedtextview;
    }

    @Override
    public void onClick(View view)
    {
        option.toggleOnline();
        // The view is set from the option's value rather than toggled on its own, so both always
        // end up agreeing.
        cv.setChecked(option.online);
    }
}
