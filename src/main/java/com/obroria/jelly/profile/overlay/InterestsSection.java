/*
 * Shows the profile user's interests as comma-separated dictionary labels in a text view, parsed
 * as HTML so that shared interests can be colored.
 */
package com.obroria.jelly.profile.overlay;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.user.User;

public class InterestsSection extends ProfileSection {

	@Override
	public int getLayoutResource() {
		return R.layout.view_profile_interests;
	}

	@Override
	public void bindView(View v) {
		// build the list of interests
		String interestsValue = "";
		for(int i = 0; i < user.getInterests().size(); i++){
			interestsValue += formatInterest(user.getInterests().get(i));
			// A comma goes only between items, so three interests give "a, b, c" and an empty list
			// leaves the text empty.
			if(i < user.getInterests().size() - 1){
				interestsValue += ", ";
			}
		}

		((TextView)v.findViewById(R.id.view_profile_interests_textview)).setText(Html.fromHtml(interestsValue));
	}

	private String formatInterest(String interest) {
		String label = AppServices.getDictionary().lookup(interest);
		// Highlighting applies only while the section is not enabled and the interest is also in
		// the User instance's list.
		if (!isEnabled() && User.getInstance().getInterests().contains(interest)) {
			return "<font color='#00AEEF'>" + label + "</font>";
		}
		return label;
	}

}
