/*
 * Fills a custom chat header view for one Chattable. It shows the name and age, the profile
 * picture and a presence status line, and it wires the back area to finish the activity. The
 * constructor renders the header and registers this object as a listener on Wiire.emojiManager.
 * After that, onStatusChanged refreshes the status line whenever that user's status changes.
 * updateForOrientation hides the status line in landscape.
 */
package com.obroria.jelly.chat.actionbar;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.user.Chattable;
import com.obroria.jelly.user.LastActiveFormatter;
import com.obroria.jelly.util.TextViewUtils;
import com.obroria.jelly.util.ZodiacUtils;
import com.obroria.wiire.core.Wiire;
import com.obroria.wiire.core.presence.PresenceListener;

public class ChatActionBar implements PresenceListener {

	Activity activity;
	private Chattable chattable;
	private View rootView;

	public ChatActionBar(Activity activity, View rootView, Chattable user) {
		this.activity = activity;
		this.rootView = rootView;
		this.chattable = user;

		setupHeader();
		setupBackButton();
	}

	private void setupHeader() {

		// The full name and the age derived from the birth date are passed to the name and age
		// text views.
		TextViewUtils
		.setCountAndFirstWord(
				(TextView) rootView
						.findViewById(R.id.chat_actionbar_name_textview),
				(TextView) rootView
						.findViewById(R.id.chat_actionbar_age_textview),
				chattable.getFullName(), ZodiacUtils.getAge(chattable
						.getBirthDate()));

		final ImageView imageView = (ImageView) rootView
				.findViewById(R.id.chat_actionbar_imageview);

		// An empty picture URL skips loading, so the image view keeps its layout content.
		// fit().centerCrop() scales the picture to fill the view's bounds.
		if (!chattable.getPictureUrl().isEmpty()) {
			Picasso.with(activity).load(chattable.getPictureUrl())
			.fit().centerCrop().into(imageView);
		}

		// The current status is rendered before the listener is added, so the header is correct
		// even before any change event arrives.
		updateConnectionStatus(Wiire.emojiManager.getStatus(chattable.getId()));
		Wiire.emojiManager.addListener(this);
	}

	/**
	 * The status is converted to a string and formatted together with the user's last-active time
	 * from the same presence manager.
	 */
	private void updateConnectionStatus(int status) {
		((TextView) rootView
				.findViewById(R.id.chat_actionbar_connection_status_textview))
				.setText(LastActiveFormatter.formatLastActive(activity,
						status + "", Wiire.emojiManager.getLastTimeMillis(chattable
								.getId())));
	}

	private void setupBackButton() {
		rootView.findViewById(R.id.chat_actionbar_back_layout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
	}

	@Override
	public void onStatusChanged(String userId, int status) {
		// The listener receives changes for every user, so only events for this chattable's id
		// update the header.
		if (userId.equals(chattable.getId())) {
			updateConnectionStatus(status);
		}
	}

	public void updateForOrientation(Configuration config) {
		if (rootView != null) {
			// INVISIBLE hides the status line in landscape but keeps its space in the layout,
			// which VISIBLE restores in portrait.
			rootView.findViewById(R.id.chat_actionbar_connection_status_textview).setVisibility(config.orientation == Configuration.ORIENTATION_LANDSCAPE ? View.INVISIBLE : View.VISIBLE);
		}
	}
}
