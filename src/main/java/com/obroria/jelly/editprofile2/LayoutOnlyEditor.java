/*
 * Field that only inflates the given layout; bind wires nothing, so it holds no editable value.
 */
package com.obroria.jelly.editprofile2;

import android.view.View;

public class LayoutOnlyEditor extends ProfileField {
  private int layoutId;

  public LayoutOnlyEditor(int layoutId) {
    this.layoutId = layoutId;
  }

  @Override
  public int getLayoutResId() {
    return layoutId;
  }

  @Override
  public void bind(View editor) {

  }
}
