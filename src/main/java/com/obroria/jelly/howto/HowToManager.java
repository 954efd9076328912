/*
 * Decides whether each one-time how-to screen should appear, using boolean flags in the "howto"
 * shared preferences, and shows it through the activity's navigator. `init` must run before the
 * other methods; only `shouldShowChat` checks for a missing `prefs`. The `shouldShow` methods only
 * read flags, and a screen stays eligible until a caller passes its key, such as "glance" or
 * "profile", to `markShown`.
 */
package com.obroria.jelly.howto;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.howto2.HowToChatTabsFragment;
import com.obroria.jelly.howto2.HowToGlanceFourFragment;
import com.obroria.jelly.howto2.HowToGlanceOneFragment;
import com.obroria.jelly.howto2.HowToProfileFragment;
import com.obroria.jelly.navigation.ContentNavigator;
import com.obroria.jelly.navigation.NavigationHost;
import com.obroria.jelly.premium.PremiumHelper;
import com.obroria.jelly.user.User;

public class HowToManager {

    public void init(Context context) {
        prefs = context.getSharedPreferences("howto", Context.MODE_PRIVATE);
    }

    private SharedPreferences prefs;

    public boolean shouldShowGlance(Activity activity) {
        AppServices.logInfo("[HowToManager] check show glance info");
        boolean shown = prefs.getBoolean("glance", false);
        // Short-circuits, so the fragment is built and shown only while the flag is unset; true
        // means the fragment was shown.
        return !shown && showFragment(activity, new HowToGlanceOneFragment());
    }

    public boolean shouldShowGlanceDirectMessage(Activity activity) {
        AppServices.logInfo("[HowToManager] check show glance direct message how to");
        // Also requires `PremiumHelper.enabled`; when it is off, the flag is not read and nothing
        // is shown.
        return PremiumHelper.enabled && !prefs.getBoolean("glance_direct_message", false) && showFragment(activity, new HowToGlanceFourFragment());
    }

    public boolean shouldShowProfile(Activity activity) {
        AppServices.logInfo("[HowToManager] check show profile");
        boolean shown = prefs.getBoolean("profile", false);
        if (!shown) {
            HowToProfileFragment fragment = new HowToProfileFragment();
            Bundle args = new Bundle();
            args.putBoolean("is_current_user", true);
            // The profile how-to receives the current user and is told that this is the user's own
            // profile.
            args.putParcelable("user", User.getInstance());
            fragment.setArguments(args);
            return showFragment(activity, fragment);
        }
        return false;
    }

    public boolean shouldShowChatTabs(Activity activity) {
        AppServices.logInfo("[HowToManager] chock show chat tabs");
        boolean shown = prefs.getBoolean("chatTabs", false);
        return !shown && showFragment(activity, new HowToChatTabsFragment());
    }

    public boolean shouldShowChat() {
        // Returns false when `init` has not run, rather than failing.
        return prefs != null && !prefs.getBoolean("chat", false);
    }

    private boolean showFragment(Activity activity, Fragment fragment) {
        AppServices.logInfo("[HowToManager] attempting to show how to fragment");
        if (activity instanceof NavigationHost) {
            AppServices.logInfo("[HowToManager] will show!");
            ContentNavigator navigator = ((NavigationHost) activity).getNavigator();
            // The current content is popped before the how-to fragment is shown.
            navigator.popContent();
            navigator.showFragment(fragment, false);
            return true;
        } else {
            // Activities that are not a `NavigationHost` get false, so nothing is shown and the
            // flag stays unset.
            return false;
        }
    }

    public void markShown(String where) {
        // `apply` updates the in-memory preferences at once and writes to disk asynchronously.
        prefs.edit().putBoolean(where, true).apply();
    }
}
