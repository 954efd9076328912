/*
 * Interests field that shows the user's interests as one translated, comma-joined line and edits
 * them through a multi-select list dialog. Each toggle in the dialog changes the user's interest
 * list at once and redraws the text. Custom interests entered through the adapter are merged only
 * when the dialog is dismissed, which is also the only point where the listener is notified.
 */
package com.obroria.jelly.editprofile2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.plus.R;

import java.util.ArrayList;
import java.util.Arrays;

public class InterestsField extends ProfileField
{
	private TextView textView;
	private Activity activity;

	public InterestsField(Activity activity)
	{
		this.activity = activity;
	}

	@Override
	public int getLayoutResId()
	{
		return R.layout.edit_profile_interests;
	}

	@Override
	public void bind(View view)
	{
		textView = (TextView)view.findViewById(R.id.edit_profile_interests_textview);
		textView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showInterestPicker();
			}
		});
		refreshText();
	}

	/**
	 * Shows the Interest Picker dialog.
	 */
	final void showInterestPicker()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_DARK);
		final ArrayList<String> options = new ArrayList<String>();
		// Copied into a growable list because user interests that are missing from the predefined
		// set are appended below.
		options.addAll(Arrays.asList(AppServices.getDictionary().assetFileName("interest")));

		final InterestPickerAdapter adapter = new InterestPickerAdapter(activity, options, new InterestToggleListener()
		{
			@Override
			public void onInterestToggled(String interest, boolean isActive)
			{
				if (isActive)
				{
					if (!user.getInterests().contains(interest))
					{
						user.getInterests().add(interest);
					}
				}
				else
				{
					user.getInterests().remove(interest);
				}

				refreshText();
			}
		});

		// Marks the predefined options the user already has, using an exact, case-sensitive match.
		for (String option : options)
		{
			if (user.getInterests().contains(option))
			{
				adapter.select(option);
			}
		}

		// User interests that match no option, even when case is ignored, are appended as extra
		// rows and shown selected so they can be turned off.
		for (String interest : user.getInterests())
		{
			boolean exists = false;
			for (String option : options)
			{
				if (option.equalsIgnoreCase(interest))
				{
					exists = true;
					break;
				}
			}
			if (!exists)
			{
				options.add(interest);
				adapter.select(interest);
			}
		}

		DisplayMetrics dm  = activity.getResources().getDisplayMetrics();

		ListView view = new ListView(activity);
		view.setAdapter(adapter);
		view.setDivider(new ColorDrawable(activity.getResources().getColor(R.color.jelly_dark_gray)));
		// The divider is 0.7 dp cut down to whole pixels; at density 2 this gives 1.4, so 1 pixel.
		view.setDividerHeight((int)(0.7 * dm.density));
		builder.setView(view);
		builder.setNegativeButton(R.string.done, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});

		AlertDialog dialog = builder.show();
		// Clearing these window flags after show lets views in the list take focus and bring up
		// the soft keyboard.
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				// Blank and already present custom entries are skipped, so no empty or duplicate
				// interests are added.
				for (String customInterest : adapter.getCustomInterests())
				{
					if (customInterest.length() > 0 && !user.getInterests().contains(customInterest))
					{
						user.getInterests().add(customInterest);
					}
				}
				refreshText();
				if (listener != null)
				{
					listener.onFieldChanged(InterestsField.this);
				}
			}
		});

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		// Sets the dialog to the screen width less 10 dp; for example, 1080 px at density 3 gives
		// 1050 px.
		lp.width = (int)(dm.widthPixels - 10 * dm.density);
		dialog.getWindow().setAttributes(lp);
	}

	/**
	 * Updates the displayed list of interests.
	 */
	final void refreshText()
	{
		// Joins the translated interests with ", " and adds no trailing separator; an empty list
		// gives empty text.
		int count = user.getInterests().size();
		String text = "";
		for (int i = 0;  i < count; i++)
		{
			text += AppServices.getDictionary().lookup(user.getInterests().get(i));
			if (i < count - 1)
			{
				text += ", ";
			}
		}

		textView.setText(text);
	}
}
