/*
 * Container for the search options list that clips its children to a top band. The band starts at
 * the collapsed height given by search_options_half_height and, after startAnimation, grows to the
 * full height over 300 ms. The ratio is recomputed on each size change and advanced in
 * dispatchDraw, which invalidates itself while animating so each frame moves it on.
 * getCustomHeight reports the collapsed height to the panel code.
 */
package com.obroria.jelly.searchoptions;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.obroria.jelly.panel.CustomSizeProvider;
import com.obroria.jelly.plus.R;

public class SearchOptionsLayout extends RelativeLayout implements CustomSizeProvider
{
	private float collapsedRatio;
	private float currentRatio;
	private boolean animating;
	private long animStartTime;

	public SearchOptionsLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		// Ratio of collapsed to full height; for example, a 400 px half height in a 1000 px view
		// gives 0.4. Resetting currentRatio here drops any expansion whenever the size changes.
		collapsedRatio = (float)getResources().getDimensionPixelSize(R.dimen.search_options_half_height) / h;
		currentRatio = collapsedRatio;
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		if (animating)
		{
			long elapsed = System.currentTimeMillis() - animStartTime;
			if (elapsed >= 300)
			{
				elapsed = 300;
				animating = false;
			}
			// Linear growth to 1. With a ratio of 0.4, 150 ms elapsed gives 0.4 + 0.6 * 0.5 = 0.7,
			// so 700 px of a 1000 px view are drawn.
			currentRatio = collapsedRatio + (1-collapsedRatio) * elapsed / 300;
			invalidate();
		}
		
		float borderSize = getHeight() * currentRatio;
		float bounceHeight = getResources().getDimensionPixelSize(R.dimen.panel_overlay_bounce);
		Path path = new Path();
		// The clip reaches above the top by the bounce height, the same distance the fragment's
		// getShowDelay moves the panel.
		path.moveTo(0, -bounceHeight);
		path.lineTo(getWidth(), -bounceHeight);
		path.lineTo(getWidth(), borderSize);
		path.lineTo(0, borderSize);
		path.close();
		try
		{
			canvas.clipPath(path);
		}
		catch (UnsupportedOperationException e)
		{
			// If the canvas rejects clipPath, the view switches to a software layer and retries. A
			// second failure is ignored and the children draw unclipped.
			try
			{
				setLayerType(LAYER_TYPE_SOFTWARE, null);
				canvas.clipPath(path);
			}
			catch (Exception _e) {}
		}
		
		super.dispatchDraw(canvas);
	}
	
	public void startAnimation(boolean instant)
	{
		this.animating = true;
		// Passing false delays the start by 300 ms.
		this.animStartTime = System.currentTimeMillis() + (instant ? 0 : 300);
		invalidate();
	}

	@Override
	public int getCustomWidth()
	{
		return getWidth();
	}

	@Override
	public int getCustomHeight()
	{
		// Reports the collapsed height even during or after expansion.
		return (int)(getHeight() * collapsedRatio);
	}
}
