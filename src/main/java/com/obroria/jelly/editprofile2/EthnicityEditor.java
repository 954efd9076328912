/*
 * Ethnicity field in the small dropdown layout. It adds the ethnicity label to the base binding,
 * takes its options from the dictionary's assetFileName call for "ethnicity", starts from the
 * user's ethnicity and copies selectedValue into the user in onOptionSelected.
 */
package com.obroria.jelly.editprofile2;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.plus.R;

public class EthnicityEditor extends DropdownField {
  public EthnicityEditor(Activity activity) {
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
    titleView.setText(R.string.ethnicity);
  }

  @Override
  protected String[] getOptions() {
    return AppServices.getDictionary().assetFileName("ethnicity");
  }

  @Override
  protected String getSelectedValue() {
    return user.getEthnicity();
  }

  @Override
  protected void onOptionSelected() {
    user.setEthnicity(selectedValue);
  }
}
