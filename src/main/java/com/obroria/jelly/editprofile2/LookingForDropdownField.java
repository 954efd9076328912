/*
 * Required "looking for" dropdown that takes its options from the dictionary's "lookingfor" list
 * and stores the chosen raw option on the user unchanged.
 */
package com.obroria.jelly.editprofile2;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.plus.R;

public class LookingForDropdownField extends DropdownField
{
	public LookingForDropdownField(Activity activity)
	{
		super(activity);
	}

	@Override
	public void bind(View view)
	{
		super.bind(view);

		TextView label = (TextView)view.findViewById(R.id.edit_profile_label);
		String required = view.getResources().getString(R.string.looking_for);
		// An asterisk is appended to the label, as on the other required fields.
		label.setText(required + "*");
	}

	@Override
	protected String[] getOptions()
	{
		return AppServices.getDictionary().assetFileName("lookingfor");
	}

	@Override
	protected String getSelectedValue()
	{
		return user.getLookingFor();
	}

	@Override
	protected void onOptionSelected()
	{
		user.setLookingFor(selectedValue);
	}
}
