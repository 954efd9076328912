/*
 * Commits the typed search name when the keyboard action or key press signals the end of input.
 */
package com.obroria.jelly.searchoptions.filters;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

class SearchNameEditorActionListener
    implements android.widget.TextView.OnEditorActionListener
{

    final SearchNameOption option;
    final EditText editText;

    SearchNameEditorActionListener(SearchNameOption searchnameoption, EditText edittext)
    {
        option = searchnameoption;
        editText = edittext;
    }

    @Override
    public boolean onEditorAction(TextView textview, int actionId, KeyEvent event)
    {
        // Either of two editor action ids, or a key-down of one key code from a hardware event,
        // commits the input; a held Shift blocks the commit. Returning true consumes the event,
        // and false lets other handling run.
        if((actionId == 3 || actionId == 6 || event != null && event.getAction() == 0 && event.getKeyCode() == 66) && (event == null || event != null && !event.isShiftPressed()))
        {
            // Surrounding blanks are dropped, e.g. "  Ann " becomes "Ann".
            option.name = editText.getText().toString().trim();
            option.notifyChanged();
            return true;
        } else
        {
            return false;
        }
    }
}
