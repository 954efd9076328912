/*
 * Required "interested in" dropdown that shows men, women or both and stores the choice on the
 * user as a list of gender keys.
 */
package com.obroria.jelly.editprofile2;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.obroria.jelly.plus.R;

public class InterestedInDropdownField extends DropdownField
{
	public InterestedInDropdownField(Activity activity)
	{
		super(activity);
	}

	@Override
	public void bind(View view)
	{
		super.bind(view);

		TextView label = (TextView)view.findViewById(R.id.edit_profile_label);
		String required = view.getResources().getString(R.string.interested_in);
		label.setText(required + "*");
	}

	@Override
	protected void refreshText()
	{
		// Shows the localized option directly, without a dictionary lookup, because these options
		// are already resource strings.
		textView.setText(getCurrentOption());
	}

	@Override
	protected String[] getOptions()
	{
		return new String[] { activity.getString(R.string.men), activity.getString(R.string.women), activity.getString(R.string.both) };
	}

	@Override
	protected String getSelectedValue()
	{
		return getCurrentOption();
	}

	@Override
	protected void onOptionSelected()
	{
		// Rebuilds the list from scratch: men adds gender.male, women adds gender.female, and both
		// adds the two.
		user.getInterestedIn().clear();
		if (selectedValue.equals(getOptions()[2]) || selectedValue.equals(getOptions()[0]))
		{
			user.getInterestedIn().add("gender.male");
		}
		if (selectedValue.equals(getOptions()[2]) || selectedValue.equals(getOptions()[1]))
		{
			user.getInterestedIn().add("gender.female");
		}
	}

	private String getCurrentOption()
	{
		// Reverse of onOptionSelected: two or more keys read as both, a single key reads as men
		// only when it is gender.male and as women otherwise, and an empty list selects nothing.
		if (user.getInterestedIn().size() > 1)
		{
			return getOptions()[2];
		}
		else if (user.getInterestedIn().size() == 1)
		{
			String gender =  user.getInterestedIn().get(0);
			return gender.equals("gender.male") ? getOptions()[0] : getOptions()[1];
		}
		else
		{
			return "";
		}
	}
}
