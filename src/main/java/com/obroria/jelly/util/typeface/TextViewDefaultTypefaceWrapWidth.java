/*
 * Shrinks a multi-line TextView's measured width to its widest laid-out line and keeps the
 * measured height from the superclass.
 */
package com.obroria.jelly.util.typeface;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;

/** Resizes width of the TextView to wrap its widest laid-out line. */
public class TextViewDefaultTypefaceWrapWidth extends TextViewDefaultTypeface
{
	public TextViewDefaultTypefaceWrapWidth(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		Layout layout = getLayout();
		// Before the first layout exists, the width measured by the superclass is kept. For
		// example, lines of 120.3 and 98.0 pixels give 121 plus the left and right compound
		// padding.
		if (layout != null)
		{
			setMeasuredDimension((int) Math.ceil(measureMaxLineWidth(layout)) +
					getCompoundPaddingLeft() + getCompoundPaddingRight(),
					getMeasuredHeight());
		}
	}

	private float measureMaxLineWidth(Layout layout)
	{
		float maximum = 0;

		// Scans every line and starts from 0, so a layout with no lines yields zero text width.
		for (int i = 0, lineCount = layout.getLineCount(); i < lineCount; ++i)
		{
			float w = layout.getLineWidth(i);
			if (w > maximum)
				maximum = w;
		}

		return maximum;
	}
}
