/*
 * A ViewPager that also passes each touch event to an optional gesture detector, while keeping the
 * pager's own swipe handling.
 */
package com.obroria.jelly.util.views;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class GestureViewPager extends ViewPager {
	private GestureDetector gestureDetector;

	public GestureViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnGestureListener(GestureDetector.OnGestureListener listener) {
		this.gestureDetector = new GestureDetector(getContext(), listener);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The pager handles the event first and its result is returned unchanged, so the detector
		// only observes touches and never consumes them.
		boolean value = super.onTouchEvent(ev);
		if(gestureDetector != null) {
			gestureDetector.onTouchEvent(ev);
		}
		return value;
	}
}
