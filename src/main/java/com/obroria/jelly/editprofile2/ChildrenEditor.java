/*
 * Yes/no field for whether the user has children: the shared yes/no layout gets the children
 * label, the boxes start from the user's value and the yes box's state is written back on each
 * change.
 */
package com.obroria.jelly.editprofile2;

import android.view.View;
import android.widget.TextView;

import com.obroria.jelly.plus.R;

public class ChildrenEditor extends YesNoEditor {
  @Override
  public int getLayoutResId() {
    return R.layout.edit_profile_yes_no;
  }

  @Override
  public void bind(View editor) {
    super.bind(editor);
    TextView titleView = (TextView) editor.findViewById(R.id.edit_profile_label);
    titleView.setText(R.string.children);
  }

  @Override
  protected boolean getDefaultValue() {
    return user.hasChildren();
  }

  @Override
  protected void onValueChanged() {
    user.setHasChildren(yesView.isChecked());
  }
}
