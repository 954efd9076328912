/*
 * Opens a profile for a chattable. refresh navigates at once when the target is already a User.
 * Otherwise it fetches the User by id in a background task behind a loading indicator, and both
 * paths end in goToProfile.
 */
package com.obroria.jelly.user.action;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obroria.jelly.MainJellyActivity;
import com.obroria.jelly.loading.LoadingHost;
import com.obroria.jelly.navigation.NavigationHost;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.profile.ProfileFragment;
import com.obroria.jelly.user.Chattable;
import com.obroria.jelly.user.User;
import com.obroria.jelly.user.login.UserFetchTask;
import com.obroria.wiire.core.util.AsyncResult;
import com.obroria.wiire.core.util.ResultCallback;

public class GoToProfileAction extends ChattableAction {

	public GoToProfileAction(Activity activity, Chattable chattable) {
		super(activity, chattable);
	}

	@Override
	public String getLabel() {
		return activity.getString(R.string.go_to_profile);
	}

	@Override
	public int getCount() {
		// Returns a drawable resource id here, where the sibling actions return 0.
		return R.drawable.go2profile_ico;
	}

	@Override
	public void refresh() {
		if (chattable instanceof User) {
			goToProfile((User)chattable);
		} else {
			if (activity instanceof LoadingHost) {
				((LoadingHost)activity).getLoadingController().show("");
			}
			new UserFetchTask(activity, chattable.getId(), new ResultCallback<User>() {
				@Override
				public void onResult(AsyncResult<User> result) {
					try {
						// The indicator is hidden before result.get(), so it clears even when the
						// fetch failed and get throws. That failure is only printed, and no
						// navigation happens.
						if (activity instanceof LoadingHost) {
							((LoadingHost)activity).getLoadingController().hide();
						}
						goToProfile(result.get());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).execute();
		}
	}
	
    /**
     * A NavigationHost pushes a ProfileFragment in place. Any other activity launches
     * MainJellyActivity with the user as the go_to_profile extra.
     */
    final void goToProfile(User profile) {
		if (activity instanceof NavigationHost) {
			ProfileFragment fragment = new ProfileFragment();
			Bundle args = new Bundle();
			args.putParcelable("user", profile);
			fragment.setArguments(args);
			((NavigationHost)activity).getNavigator().navigateTo(fragment, true);
		} else {
			Intent intent = new Intent(activity, MainJellyActivity.class);
			intent.putExtra("go_to_profile", profile);
			activity.startActivity(intent);
		}
	}
	
}
