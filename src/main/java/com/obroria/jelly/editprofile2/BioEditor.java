/*
 * Edits the user's bio in a multi-line text field, copying each text change straight into the user
 * object and switching the field's vertical gravity as its line count changes. bind fills the
 * field, then registers this object as its text watcher and, when the field can report line
 * counts, as its line count listener.
 */
package com.obroria.jelly.editprofile2;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.obroria.jelly.plus.R;
import com.obroria.jelly.util.typeface.EditTextLineCountInformer;
import com.obroria.jelly.util.typeface.LineCountListener;

public class BioEditor extends ProfileField implements TextWatcher, LineCountListener {
  @Override
  public int getLayoutResId() {
    return R.layout.edit_profile_bio;
  }

  @Override
  public void bind(View editor) {
    EditText editText = (EditText) editor.findViewById(R.id.edit_profile_bio_edittext);
    editText.setText(user.getBio());
    // Removing before adding keeps a single registration if bind runs again on the same view; on a
    // first bind the text is set before this watcher is attached.
    editText.removeTextChangedListener(this);
    editText.addTextChangedListener(this);

    if (editText instanceof EditTextLineCountInformer) {
      ((EditTextLineCountInformer) editText).setListener(this);
    }
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    // Runs on every edit, so the user always holds the field's full current text.
    user.setBio(s.toString());
  }

  @Override
  public void afterTextChanged(Editable s) {

  }

  @Override
  public void onLineCountUpdated(EditTextLineCountInformer editText, int lines) {
    // short texts are centered vertically, longer ones start at the top
    if (lines <= 3)
      editText.setGravity(Gravity.CENTER_VERTICAL);
    else
      editText.setGravity(Gravity.TOP);
  }
}
