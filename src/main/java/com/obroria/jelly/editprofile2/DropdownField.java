/*
 * Base for profile fields that show one value and let the user replace it from a single-choice
 * list dialog. Subclasses supply the raw options, the user's current value and the write-back to
 * the user. This class keeps the raw value, shows its dictionary translation, and after a pick
 * runs the write-back, redraws the text and notifies the listener. setUser must be called before
 * bind, because bind asks the subclass for the user's value.
 */
package com.obroria.jelly.editprofile2;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.util.dialog.DialogHelper;
import com.obroria.jelly.util.dialog.SingleChoiceAdapter;

public abstract class DropdownField extends ProfileField
{
	protected TextView textView;
	/**
	 * Raw option string, not its translation, so it can be compared directly with the getOptions()
	 * entries.
	 */
	protected String selectedValue;
	protected Activity activity;

	protected DropdownField(Activity activity)
	{
		this.activity = activity;
	}

	protected abstract String[] getOptions();

	protected abstract String getSelectedValue();

	protected abstract void onOptionSelected();

	@Override
	public int getLayoutResId()
	{
		return R.layout.edit_profile_text_dropdown;
	}

	@Override
	public void bind(View view)
	{
		textView = (TextView)view.findViewById(R.id.edit_profile_dropdown_textview);
		textView.setLongClickable(false);
		textView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showOptionsDialog();
			}
		});
		selectedValue = getSelectedValue();
		refreshText();
	}

	protected void refreshText()
	{
		textView.setText(AppServices.getDictionary().lookup(selectedValue));
	}

	private void showOptionsDialog()
	{
		final SingleChoiceAdapter adapter = new SingleChoiceAdapter(activity, R.layout.edit_profile_dialog_list_item);
		final String[] options = getOptions();
		for (String option : options)
		{
			String opt = AppServices.getDictionary().lookup(option);
			// The raw option is matched against selectedValue, while the adapter only ever holds
			// the translated label.
			if (option.equals(selectedValue))
			{
				adapter.setSelectedItem(opt);
			}
			adapter.add(opt);
		}

		DialogHelper.showListDialog(activity,
				R.string.cancel,
				adapter,
				new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// The raw value is stored before onOptionSelected runs because subclasses read
				// selectedValue there to update the user.
				selectedValue = options[which];

				adapter.clearSelection();
				adapter.setSelectedItem(adapter.getItem(which));

				onOptionSelected();

				refreshText();
				if(listener != null)
				{
					listener.onFieldChanged(DropdownField.this);
				}
			}
		});
	}
}
