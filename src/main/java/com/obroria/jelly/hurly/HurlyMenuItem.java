/*
 * Adds a menu entry for the hurly feed whose badge and icon follow the unread count in
 * HurlyCore.historyCache. A click closes the side panel and, 200 ms later, starts login and
 * profile setup through HurlySetup.openFeed with the tracker's registration id, then opens
 * JellyFeedActivity.
 */
package com.obroria.jelly.hurly;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obroria.hurly.core.HurlyCore;
import com.obroria.jelly.AppServices;
import com.obroria.jelly.menu.MenuItem2;
import com.obroria.jelly.panel.PanelHost;
import com.obroria.jelly.plus.R;

public class HurlyMenuItem extends MenuItem2 {
	
	public HurlyMenuItem() {
		super(R.string.hurly, R.drawable.forum_act_icon);
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.forum_menu_item;
	}
	
	@Override
	public void bindView(View view) {
		super.bindView(view);
		TextView pendingText = (TextView) view.findViewById(R.id.forum_menu_item_pendings_textview);
		int pendings = HurlyCore.historyCache.getUnreadCount();
		// The count is capped at one digit and a separate plus view marks overflow. For example, 0
		// shows empty text, 5 shows "5", and 12 shows "9" with the plus visible.
		pendingText.setText(pendings > 0 ? String.valueOf(Math.min(9, pendings)) : "");
		view.findViewById(R.id.forum_menu_item_pendings_plus_textview).setVisibility(pendings > 9 ? View.VISIBLE : View.GONE);
	}
	
	@Override
	protected int getIconRes() {
		// The colored icon means there are unread items and the white one means there are none.
		return HurlyCore.historyCache.getUnreadCount() > 0 ? R.drawable.forum_menu_ico : R.drawable.forum_menu_white_ico;
	}
	
	@Override
	public void onClick(final Activity activity) {
		if (activity instanceof PanelHost) {
			((PanelHost) activity).getPanelManager().close();
		}
		// The delayed run starts after the panel close call.
		AppServices.mainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
                String userKey = AppServices.getTracker().getRegistrationId();
                // openFeed may run its login in the background, and the activity below starts
                // without waiting for it.
                HurlySetup.openFeed(activity, userKey);
				activity.startActivity(new Intent(activity, JellyFeedActivity.class));
			}
		}, 200);
	}
	
}
