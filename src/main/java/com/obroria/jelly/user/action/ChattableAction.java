/*
 * Common base for actions on a chattable. It keeps the activity and target for subclasses and
 * offers a yes/no confirmation dialog that subclasses run their work through.
 */
package com.obroria.jelly.user.action;

import android.app.Activity;
import android.os.Bundle;

import com.obroria.jelly.panel.PanelHost;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.user.Chattable;
import com.obroria.jelly.util.ItemSource;
import com.obroria.jelly.util.fragments.AlertFragment;
import com.obroria.jelly.util.fragments.AlertListener;

public abstract class ChattableAction implements ItemSource {
	
	protected Activity activity;
	protected Chattable chattable;
	
	public ChattableAction(Activity activity, Chattable chattable) {
		this.activity = activity;
		this.chattable = chattable;
	}
	
	/**
	 * The arguments carry string resource ids, not text. If the activity is not a PanelHost,
	 * nothing is shown and the listener is never called, so the guarded work never runs.
	 */
	public void showConfirmation(int title, int body, AlertListener listener) {
		if (activity instanceof PanelHost) {
			AlertFragment confirmationFragment = new AlertFragment();
			Bundle args = new Bundle();
			args.putInt("title_id", title);
			args.putInt("body_id", body);
			args.putInt("accept_id", R.string.yes);
			args.putInt("dismiss_id", R.string.no);
			confirmationFragment.setArguments(args);
			confirmationFragment.setListener(listener);
			((PanelHost)activity).getPanelManager().show(confirmationFragment);
		}
	}

}
