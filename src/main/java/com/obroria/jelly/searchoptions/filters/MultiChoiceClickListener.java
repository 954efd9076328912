/*
 * Opens the multi-choice selection dialog when the option's summary text is tapped, passing along
 * the activity and the text view to update.
 */
package com.obroria.jelly.searchoptions.filters;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

class MultiChoiceClickListener
    implements View.OnClickListener
{

    final MultiChoiceSearchOption option;
    final Activity activity;
    final TextView textView;

    MultiChoiceClickListener(MultiChoiceSearchOption option, Activity activity, TextView textview)
    {
        this.option = option;
        this.activity = activity;
        // The text view is kept so the dialog's item listener can rewrite the summary after each
        // change.
        textView = textview;
    }

    @Override
    public void onClick(View view)
    {
        option.showChoiceDialog(activity, textView);
    }
}
