/*
 * Base for fields that pick several values from a fixed option list. bind loads the chosen raw
 * values from the subclass and shows them, and tapping the text opens a list dialog. Options and
 * selections are kept as raw keys and are translated through the dictionary only for display. Each
 * tap in the dialog toggles one key and redraws the text, and dismissing the dialog notifies the
 * field listener.
 */
package com.obroria.jelly.editprofile2;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.util.dialog.DialogHelper;
import com.obroria.jelly.util.dialog.SingleChoiceAdapter;

import java.util.ArrayList;

public abstract class DropdownEditor extends ProfileField {
  protected TextView valueView;
  /**
   * Holds raw option keys, not display text; it is loaded in bind, so showSelectionDialog needs
   * bind to have run first.
   */
  protected ArrayList<String> selectedValues;

  protected Activity activity;

  protected DropdownEditor(Activity activity) {
    this.activity = activity;
  }

  @Override
  public int getLayoutResId() {
    return R.layout.edit_profile_text_dropdown;
  }

  @Override
  public void bind(View editor) {
    valueView = (TextView) editor.findViewById(R.id.edit_profile_dropdown_textview);
    valueView.setLongClickable(false);
    valueView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showSelectionDialog();
      }
    });

    selectedValues = loadSelectedValues();
    refreshValueText();
  }

  protected void refreshValueText() {
    String result = "";
    for (String value : selectedValues) {
      result += AppServices.getDictionary().lookup(value) + ", ";
    }

    // Every entry appends ", ", so the last two characters are trimmed: keys translating to "A"
    // and "B" give "A, B", and an empty list leaves an empty string.
    if (result.length() > 2)
      result = result.substring(0, result.length() - 2);

    valueView.setText(AppServices.getDictionary().lookup(result));
  }

  final void showSelectionDialog() {
    final SingleChoiceAdapter adapter = new SingleChoiceAdapter(activity, R.layout.edit_profile_dialog_list_item);

    for (String value : getOptions()) {
      adapter.add(AppServices.getDictionary().lookup(value));
    }

    for (String value : selectedValues) {
      adapter.select(AppServices.getDictionary().lookup(value));
    }

    DialogHelper.showListDialog(activity, R.string.done, adapter, new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter was filled in getOptions order, so the position maps back to the raw key;
        // getOptions must return the same order on every call.
        final String value = getOptions()[position];
        String displayed = adapter.getItem(position);

        if (selectedValues.contains(value)) {
          adapter.deselect(displayed);
          selectedValues.remove(value);
        } else {
          adapter.select(displayed);
          selectedValues.add(value);
        }

        refreshValueText();
      }
    }, new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        if (listener != null)
          listener.onFieldChanged(DropdownEditor.this);
      }
    });
  }

  protected abstract ArrayList<String> loadSelectedValues();

  protected abstract String[] getOptions();
}
