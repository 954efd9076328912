/*
 * Religion field in the small dropdown layout. It adds the religion label to the base binding,
 * takes its options from the dictionary's assetFileName call for "religion", starts from the
 * user's religion and copies selectedValue into the user in onOptionSelected.
 */
package com.obroria.jelly.editprofile2;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.plus.R;

public class ReligionEditor extends DropdownField {
  public ReligionEditor(Activity activity) {
    super(activity);
  }

  @Override
  public int getLayoutResId() {
    return R.layout.edit_profile_text_dropdown_small;
  }

  @Override
  public void bind(View editor) {
    super.bind(editor);
    TextView titleView = (TextView) editor.findViewById(R.id.edit_profile_label);
    titleView.setText(R.string.religion);
  }

  @Override
  protected String[] getOptions() {
    return AppServices.getDictionary().assetFileName("religion");
  }

  @Override
  protected String getSelectedValue() {
    return user.getReligion();
  }

  @Override
  protected void onOptionSelected() {
    user.setReligion(selectedValue);
  }
}
