/*
 * Commits the search name when the field loses focus and manages the placeholder text shown in the
 * field itself.
 */
package com.obroria.jelly.searchoptions.filters;

import android.view.View;
import android.widget.EditText;

class SearchNameFocusListener
    implements View.OnFocusChangeListener
{
    final SearchNameOption option;
    final EditText editText;

    SearchNameFocusListener(SearchNameOption searchnameoption, EditText edittext)
    {
        option = searchnameoption;
        editText = edittext;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus)
    {
        if(!hasFocus)
        {
            // Leaving the field always stores its trimmed text and notifies listeners, even when
            // nothing was edited.
            option.name = editText.getText().toString().trim();
            option.notifyChanged();
            // An empty entry gets the placeholder back as visible text; name was already set to ""
            // above.
            if(editText.getText().toString().trim().isEmpty())
                editText.setText(option.hintText);
        } else
        if(editText.getText().toString().equalsIgnoreCase(option.hintText))
            editText.setText("");
    }
}
