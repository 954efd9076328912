/*
 * Blurred mask view behind the search options that fades its bitmap out when the panel goes
 * fullscreen. startFade records a start time, and each later draw sets the inherited paint's alpha
 * from the time elapsed since then.
 */
package com.obroria.jelly.searchoptions;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.obroria.jelly.util.blur.BitmapMaskView;

public class SearchOptionsBackground extends BitmapMaskView
{
	private long fadeStartTime;
	private boolean fading;

	public SearchOptionsBackground(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public void startFade(boolean instant)
	{
		this.fading = true;
		// Passing false pushes the start 300 ms into the future.
		this.fadeStartTime = System.currentTimeMillis() + (instant ? 0 : 300);
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		if (fading)
		{
			long elapsed = System.currentTimeMillis() - fadeStartTime;
			if (elapsed >= 300)
			{
				elapsed = 300;
				fading = false;
			}
			// Alpha falls linearly over 300 ms. For example, 150 ms elapsed gives 255 - 127 = 128.
			// Once 300 ms is reached, fading stops and alpha stays at 0.
			if (paint != null) paint.setAlpha((int) (255 - (elapsed * 255 / 300)));
		}
		super.onDraw(canvas);
	}
}
