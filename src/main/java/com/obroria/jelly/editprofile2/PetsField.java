/*
 * Yes/no field for whether the user has pets: the base editor is seeded from hasPets, and the yes
 * box's checked state is written back on each change.
 */
package com.obroria.jelly.editprofile2;

import android.view.View;
import android.widget.TextView;

import com.obroria.jelly.plus.R;

public class PetsField extends YesNoEditor
{
	@Override
	public int getLayoutResId()
	{
		return R.layout.edit_profile_yes_no;
	}

	@Override
	public void bind(View view)
	{
		super.bind(view);

		TextView label = (TextView)view.findViewById(R.id.edit_profile_label);
		label.setText(R.string.pets);
	}

	@Override
	protected boolean getDefaultValue()
	{
		return user.hasPets();
	}

	@Override
	protected void onValueChanged()
	{
		user.setHasPets(yesView.isChecked());
	}
}
