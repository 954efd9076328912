/*
 * Receives the fetched user after a profile click and opens a ProfileFragment for them through the
 * context's ContentNavigator. Before navigating it sets the user's match status and marks the
 * arguments when the profile belongs to the signed-in user. Any exception thrown along the way is
 * swallowed, so nothing opens.
 */
package com.obroria.jelly.forum;

import android.content.Context;
import android.os.Bundle;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.navigation.NavigationHost;
import com.obroria.jelly.navigation.ContentNavigator;
import com.obroria.jelly.profile.ProfileFragment;
import com.obroria.jelly.user.User;
import com.obroria.wiire.core.IdUtils;
import com.obroria.wiire.core.util.AsyncResult;
import com.obroria.wiire.core.util.ResultCallback;

class UserProfileCallback implements ResultCallback<User> {

    final ForumItem owner;
    final Context context;

    UserProfileCallback(ForumItem owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onResult(AsyncResult<User> result) {
        try {
            ContentNavigator navigator = ((NavigationHost)context).getNavigator();

            ProfileFragment fragment = new ProfileFragment();
            Bundle args = new Bundle();

            User user = result.get();
            boolean targetIsGhost = IdUtils.isGhostId(user.getId());
            boolean targetIsPremium = AppServices.getPremiumStatus().isPremium(user.getId());
            // 1 for ghost ids, otherwise 3 for premium users and 0 for the rest
            user.setMatchStatus(!targetIsGhost ? (targetIsPremium ? 3 : 0) : 1);
            args.putParcelable("user", user);
            // Compared by id, and skipped when no user is signed in.
            if(User.getInstance() != null && user.getId().equals(User.getInstance().getId())) {
                args.putBoolean("is_current_user", true);
            }
            fragment.setArguments(args);
            navigator.showFragment(fragment, true);
        }
        catch(Exception e) {

        }
    }
}
