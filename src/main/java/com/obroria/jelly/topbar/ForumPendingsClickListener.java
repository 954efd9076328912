/*
 * Opens the current user's forum activity. On a NavigationHost activity it builds a
 * ForumActivityFragment with is_current_user set to true and user_id set to the current user's id,
 * then shows it through the navigator.
 */
package com.obroria.jelly.topbar;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.obroria.jelly.forum.activity.ForumActivityFragment;
import com.obroria.jelly.navigation.NavigationHost;
import com.obroria.jelly.user.User;

class ForumPendingsClickListener implements View.OnClickListener {

    final TopBarView topBar;
    final Activity activity;

    ForumPendingsClickListener(TopBarView topBar, Activity activity) {
        this.topBar = topBar;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Every exception, from the user lookup or the navigator, is caught and ignored, so a
        // failing tap does nothing visible.
        try {
            if(activity instanceof NavigationHost) {
                ForumActivityFragment activityFragment = new ForumActivityFragment();
                Bundle args = new Bundle();
                args.putBoolean("is_current_user", true);
                args.putString("user_id", User.getInstance().getId());
                activityFragment.setArguments(args);

                ((NavigationHost) activity).getNavigator().showFragment(activityFragment, true);
            }
        } catch(Exception e) {
        }
    }
}
