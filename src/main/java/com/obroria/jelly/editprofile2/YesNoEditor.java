/*
 * Base for two-checkbox yes/no fields. bind sets the boxes from the subclass default. Each change
 * then leaves exactly one box checked before calling onValueChanged, which subclasses use to store
 * the yes box's state.
 */
package com.obroria.jelly.editprofile2;

import android.view.View;

import com.obroria.jelly.plus.R;
import com.obroria.jelly.util.views.CheckBoxListener;
import com.obroria.jelly.util.views.CheckBoxView;

public abstract class YesNoEditor extends ProfileField implements CheckBoxListener {
  protected CheckBoxView yesView;
  protected CheckBoxView noView;

  @Override
  public void bind(View editor) {
    yesView = (CheckBoxView) editor.findViewById(R.id.edit_profile_yes_checkbox);
    noView = (CheckBoxView) editor.findViewById(R.id.edit_profile_no_checkbox);

    boolean defaultValue = getDefaultValue();
    // Yes ends up checked only when the default is true and no only when it is false; the
    // listeners are attached only after this syncing.
    if (yesView.isChecked() != defaultValue)
      yesView.toggle();

    if (noView.isChecked() == defaultValue)
      noView.toggle();

    yesView.setListener(this);
    noView.setListener(this);
  }

  @Override
  public void onCheckChanged(CheckBoxView checkBoxView) {
    // The other box is toggled whenever both boxes match: checking yes while no is on turns no
    // off, and unchecking yes turns no on.
    CheckBoxView checkBox = checkBoxView == yesView ? noView : yesView;

    // keep the two boxes mutually exclusive
    if (checkBoxView.isChecked() == checkBox.isChecked())
      checkBox.toggle();

    onValueChanged();
  }

  protected abstract boolean getDefaultValue();

  protected abstract void onValueChanged();
}
