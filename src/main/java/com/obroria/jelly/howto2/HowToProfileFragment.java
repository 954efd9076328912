/*
 * Shows a tutorial overlay over the profile screen. Two hint texts with their arrows fade in, and
 * then an OK button. When the view is created it marks "profile" as shown with the notification
 * helper, hides the action bar (shown again in onDestroyView) and schedules each fade on the main
 * handler. Tapping OK bounces the button and then swaps this screen for a regular ProfileFragment
 * of the current user. The fragment registers itself as a blocking condition that blocks only
 * between onResume and onPause.
 */
package com.obroria.jelly.howto2;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.navigation.ContentNavigator;
import com.obroria.jelly.navigation.NavigationHost;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.profile.ProfileFragment;
import com.obroria.jelly.user.User;
import com.obroria.jelly.util.ViewScaleUtils;
import com.obroria.wiire.core.util.BlockingCondition;
import com.obroria.wiire.core.util.BlockingConditionRegistry;

public class HowToProfileFragment extends ProfileFragment implements BlockingCondition {
	
	/**
	 * True between onResume and onPause, and the only input to isBlocking.
	 */
	private boolean resumed;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View v = inflater.inflate(R.layout.howto_profile, container, false);
		
		return v;
		
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
        AppServices.getNotificationHelper().markShown("profile");
		((AppCompatActivity) getActivity()).getSupportActionBar().hide();
		
		final View text1Layout = view.findViewById(R.id.howto_text1_layout);
		final View text2Layout = view.findViewById(R.id.howto_text2_layout);
		final View text1Arrow = view.findViewById(R.id.howto_text1_arrow);
		final View text2Arrow = view.findViewById(R.id.howto_text2_arrow);
		
		// Every hint starts fully transparent so the delayed animate() calls can reveal it.
		text1Arrow.setAlpha(0);
		text2Arrow.setAlpha(0);
		text1Layout.setAlpha(0);
		text2Layout.setAlpha(0);
		
		// Both hint fades start at 1000 ms. This one lasts 1100 ms and ends at 2100 ms; the second
		// lasts 500 ms and ends at 1500 ms.
		AppServices.mainHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				text1Arrow.animate().alpha(1).setDuration(1100);
				text1Layout.animate().alpha(1).setDuration(1100);
			}
			
		}, 1000);

		AppServices.mainHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				text2Arrow.animate().alpha(1).setDuration(500);
				text2Layout.animate().alpha(1).setDuration(500);
			}
			
		}, 1000);
		
		final View okButton = view.findViewById(R.id.howto_ok_button);
		// The button stays invisible, though still clickable, until its fade at 2500 ms.
		okButton.setAlpha(0);
		
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Wait for the button animation to finish before leaving
				AppServices.mainHandler.postDelayed(new Runnable() {

					@Override
					public void run() {						
						showVerificationDialog();
					}
					
				}, ViewScaleUtils.bounce(okButton, 1.1f));
				
			}
			
		});
		
		// Starts after 2500 ms and ends at 2800 ms, after both hint fades have begun.
		AppServices.mainHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				
				okButton.animate().alpha(1).setDuration(300);
				
			}
			
		}, 1000 + 1500);
				
		// Registration happens on every view creation, so a recreated view registers again.
		BlockingConditionRegistry.getInstance().register(this);
		
	}
	
	@Override
	public void onDestroyView() {
		// Undoes the hide in onViewCreated so later screens get their action bar back.
		super.onDestroyView();
		((AppCompatActivity) getActivity()).getSupportActionBar().show();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		resumed = true;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		resumed = false;
	}
	
	protected void showVerificationDialog() {
		
		// The replacement screen is a plain ProfileFragment whose arguments mark it as the current
		// user's profile, with the User singleton as a parcelable.
		ProfileFragment f = new ProfileFragment();
		
		Bundle b = new Bundle();
		
		b.putBoolean("is_current_user", true);
		b.putParcelable("user", User.getInstance());
		
		f.setArguments(b);
		
		ContentNavigator contentNavigator = ((NavigationHost) getActivity()).getNavigator();
		// The tutorial content is popped before the profile is shown, so the profile takes its
		// place.
		contentNavigator.popContent();		
		contentNavigator.showFragment(f, false);
		
	}

	@Override
	public boolean isBlocking() {
		
		// Blocks while the tutorial is in the foreground and releases once it is paused.
		return resumed;
		
	}
	
}
