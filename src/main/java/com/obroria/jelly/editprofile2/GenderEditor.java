/*
 * Shows gender as two checked text views that are kept mutually exclusive. The starting state
 * comes from the user's gender string, and each switch writes "gender.male" or "gender.female"
 * back.
 */
package com.obroria.jelly.editprofile2;

import android.view.View;
import android.widget.CheckedTextView;

import com.obroria.jelly.plus.R;

public class GenderEditor extends ProfileField {
  private boolean isMale;

  @Override
  public int getLayoutResId() {
    return R.layout.edit_profile_gender;
  }

  @Override
  public void bind(View editor) {
    // Any gender other than "gender.male" starts with the female view checked; getGender must not
    // return null here.
    isMale = user.getGender().equals("gender.male");
    final CheckedTextView maleView = (CheckedTextView) editor.findViewById(R.id.edit_profile_gender_male);
    final CheckedTextView femaleView = (CheckedTextView) editor.findViewById(R.id.edit_profile_gender_female);

    maleView.setChecked(isMale);
    femaleView.setChecked(!isMale);
    
    maleView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Clicking the view that is already checked does nothing, so a click can only switch the
        // selection.
        if (!maleView.isChecked()) toggleGender(maleView, femaleView);
      }
    });

    femaleView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (!femaleView.isChecked()) toggleGender(maleView, femaleView);
      }
    });
  }

  /**
   * Both views are flipped, and because exactly one starts checked they stay opposite; isMale then
   * follows the male view.
   */
  final void toggleGender(CheckedTextView maleView, CheckedTextView femaleView) {
    maleView.setChecked(!maleView.isChecked());
    femaleView.setChecked(!femaleView.isChecked());

    isMale = maleView.isChecked();
    user.setGender(isMale ? "gender.male" : "gender.female");
  }
}
