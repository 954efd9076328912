/*
 * Height dropdown offering the 21 whole heights from 60 to 80 as formatted strings, mapping the
 * user's height to a list position and back.
 */
package com.obroria.jelly.editprofile2;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.obroria.jelly.plus.R;
import com.obroria.jelly.util.HeightUtils;

public class HeightDropdownField extends DropdownField
{
	private String[] heightOptions;

	public HeightDropdownField(Activity activity)
	{
		super(activity);
	}

	@Override
	public int getLayoutResId()
	{
		return R.layout.edit_profile_text_dropdown_small;
	}

	@Override
	public void bind(View view)
	{
		super.bind(view);

		TextView label = (TextView)view.findViewById(R.id.edit_profile_label);
		label.setText(R.string.height);
	}

	private int getHeightIndex()
	{
		// Clamps the rounded height to index 0..20; for example, 58.4 rounds to 58, giving -2 and
		// so 0, while 85 gives 25 and so 20.
		return Math.max(0, Math.min(20, Math.round(user.getHeight()) - 60));
	}

	@Override
	protected String[] getOptions()
	{
		// Heights from 60 to 80, one option per step.
		if (heightOptions == null)
		{
			// Built once and reused, so selectedValue and the entries compared in onOptionSelected
			// are the same strings.
			heightOptions = new String[21];
			for (int i = 60; i <= 80; i++)
			{
				heightOptions[i - 60] = HeightUtils.formatHeight(activity, i);
			}
		}
		return heightOptions;
	}

	@Override
	protected String getSelectedValue()
	{
		// A height of zero or below leaves nothing selected.
		return user.getHeight() > 0 ? getOptions()[getHeightIndex()] : "";
	}

	@Override
	protected void onOptionSelected()
	{
		for(int i = 0; i < getOptions().length; i++)
		{
			if(getOptions()[i].equals(selectedValue))
			{
				// For example, picking the entry at index 5 stores a height of 65.
				user.setHeight(i + 60); //Since our minimum value starts from 60.
			}
		}
	}
}
