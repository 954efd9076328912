package com.obroria.jelly.user.ghost;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obroria.jelly.plus.R;

import java.util.Observable;
import java.util.Observer;

/**
 * Image view that mirrors the shared GhostState, showing iconOn while ghost mode is on and iconOff
 * otherwise. Each constructor registers it as an observer and sets the first image right away. It
 * unregisters when detached from its window, so every GhostState.setGhost call redraws it only
 * while it is attached.
 */
public class GhostImageView extends ImageView implements Observer {
	
	private int iconOn = R.drawable.menu_ghost_on;
	private int iconOff = R.drawable.menu_ghost_off;
	
	public GhostImageView(final Context context) {
		super(context);
		GhostState.getInstance().addObserver(this);
		update(null, null);
	}
	
	public GhostImageView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		GhostState.getInstance().addObserver(this);
		update(null, null);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		GhostState.getInstance().deleteObserver(this);
	}

	@Override
	public void update(final Observable observable, final Object data) {
		setImageResource(GhostState.getInstance().isGhost() ? iconOn : iconOff);
	}
	
	/**
	 * Changing an icon does not redraw the view; the new drawable appears only on the next update
	 * call.
	 */
	public void setIconOn(int iconOn) {
		this.iconOn = iconOn;
	}
	
	public void setIconOff(int iconOff) {
		this.iconOff = iconOff;
	}

}
