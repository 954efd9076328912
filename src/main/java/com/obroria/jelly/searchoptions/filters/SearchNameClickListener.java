/*
 * On a tap, clears the name field when it only shows the placeholder text, so the user starts
 * typing into an empty field.
 */
package com.obroria.jelly.searchoptions.filters;

import android.view.View;
import android.widget.EditText;

class SearchNameClickListener
    implements View.OnClickListener
{

    final SearchNameOption option;
    final EditText editText;

    SearchNameClickListener(SearchNameOption searchnameoption, EditText edittext)
    {
        option = searchnameoption;
        editText = edittext;
    }

    @Override
    public void onClick(View view)
    {
        // The comparison ignores case, so a typed name equal to the placeholder in any case is
        // also cleared.
        if(editText.getText().toString().equalsIgnoreCase(option.hintText))
            editText.setText("");
    }
}
