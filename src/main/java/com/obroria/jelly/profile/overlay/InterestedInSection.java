/*
 * Fills a line combining who the user is interested in with the dictionary label for what they are
 * looking for. A disabled section can also show a nested ProfileDistanceSection for an online or
 * recently active user.
 */
package com.obroria.jelly.profile.overlay;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.user.User;

public class InterestedInSection extends ProfileSection {

	@Override
	public int getLayoutResource() {
		return R.layout.view_profile_interestedin_lookingfor;
	}

	@Override
	public void bindView(View v) {
		if(v.getContext() != null) {
			TextView textView = ((TextView)v.findViewById(R.id.view_profile_interestedin_lookingfor_textview));
			textView.setText(v.getContext().getString(R.string.interested_in_looking_for, buildInterestedInLabel(v.getContext()), AppServices.getDictionary().lookup(user.getLookingFor())));
		}

		View activityView = v.findViewById(R.id.view_profile_activity_distance);
		User user = this.user;
		// Counts as online only for a disabled section whose presence is "1" or "2".
		boolean isOnline = !isEnabled() && (user.getXmppPresence().equals("1") || user.getXmppPresence().equals("2"));
		// The window is 31,536,000,000 ms (365 days), computed in long because of 1000l; the view
		// is hidden when enabled, or when offline and inactive that long.
		if (isEnabled() || (!isOnline && (System.currentTimeMillis() - user.getLastActive()) >= 1000l * 60 * 60 * 24 * 365)) {
			activityView.setVisibility(View.INVISIBLE);
		} else {
			activityView.setVisibility(View.VISIBLE);

			ProfileDistanceSection distanceSection = new ProfileDistanceSection();
			distanceSection.setUser(user);
			distanceSection.setEnabled(false);
			distanceSection.bindView(activityView);
		}
	}

	private String buildInterestedInLabel(Context context){
		String interestedInLabel = "";
		String[] interestedInOptions = new String[]{context.getString(R.string.men), context.getString(R.string.women)};

		// A single entry of gender.male gives men and any other single entry gives women; two
		// entries give "men and women"; any other size leaves the label empty.
		if(this.user.getInterestedIn().size() == 1){
			interestedInLabel = this.user.getInterestedIn().get(0).equals("gender.male") ? interestedInOptions[0] : interestedInOptions[1];
		}else if(this.user.getInterestedIn().size() == 2){
			interestedInLabel = interestedInOptions[0] + " " + context.getString(R.string.and) + " " + interestedInOptions[1];
		}

		return interestedInLabel;
	}
}
