/*
 * An image that flips between the checked and unchecked box drawables on each click and then
 * notifies one listener.
 */
package com.obroria.jelly.util.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.obroria.jelly.plus.R;

public class CheckBoxView extends ImageView {
	/**
	 * Starts true so that the toggle in the constructor leaves the view unchecked, showing the
	 * empty box image.
	 */
	private boolean checked = true;
	CheckBoxListener listener;

	public CheckBoxView(Context context, AttributeSet attrs) {
		super(context, attrs);
		toggle();

		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle();

				// Only clicks notify the listener. Calling toggle() from code changes the state
				// silently.
				if(listener != null) {
					listener.onCheckChanged(CheckBoxView.this);
				}
			}
		});
	}

	public void toggle() {
		checked = !checked;
		setImageResource(checked ? R.drawable.checked_box : R.drawable.checkbox);
	}

	public boolean isChecked() {
		return checked;
	}

	public void setListener(CheckBoxListener listener) {
		this.listener = listener;
	}
}
