/*
 * Yes/no field for drinking: the shared yes/no layout gets the drinking label, the boxes start
 * from the user's value and the yes box's state is written back on each change.
 */
package com.obroria.jelly.editprofile2;

import android.view.View;
import android.widget.TextView;

import com.obroria.jelly.plus.R;

public class DrinkingEditor extends YesNoEditor {
  @Override
  public int getLayoutResId() {
    return R.layout.edit_profile_yes_no;
  }

  @Override
  public void bind(View editor) {
    super.bind(editor);
    TextView titleView = (TextView) editor.findViewById(R.id.edit_profile_label);
    titleView.setText(R.string.drinking);
  }

  @Override
  protected boolean getDefaultValue() {
    return user.isDrinker();
  }

  @Override
  protected void onValueChanged() {
    user.setDrinker(yesView.isChecked());
  }
}
