/*
 * Language field built on DropdownEditor, in the small dropdown layout. It takes its options from
 * the dictionary's "language" list and its selected values from the user's language list.
 */
package com.obroria.jelly.editprofile2;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.plus.R;

import java.util.ArrayList;

public class LanguageDropdownField extends DropdownEditor
{
	public LanguageDropdownField(Activity activity)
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
		label.setText(R.string.language);
	}

	@Override
	protected String[] getOptions()
	{
		return AppServices.getDictionary().assetFileName("language");
	}

	@Override
	protected ArrayList<String> loadSelectedValues()
	{
		return user.getLanguages();
	}
}
