/*
 * How-to page for the direct-message glance. It inflates howto_glance4 and slows the first group's
 * fade to 1100 ms. It marks "glance_direct_message" as shown, and OK replaces the page with
 * DirectMessageFragment through a NavigationHost host. The action bar comes back on destroy by
 * default.
 */
package com.obroria.jelly.howto2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.g.DirectMessageFragment;
import com.obroria.jelly.navigation.ContentNavigator;
import com.obroria.jelly.navigation.NavigationHost;
import com.obroria.jelly.plus.R;

public class HowToGlanceFourFragment extends HowToBaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Setup animation durations
        text1Delay = 1000;
        // Set before the base's onViewCreated, so the first group fades over 1100 ms instead of
        // 500.
        shortFadeDuration = 1100;

        return inflater.inflate(R.layout.howto_glance4, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AppServices.getNotificationHelper().markShown("glance_direct_message");

        ((androidx.appcompat.app.AppCompatActivity)getActivity()).getSupportActionBar().hide();
    }

    @Override
    protected void openNextPage() {
        // With a host that is not a NavigationHost, the OK tap does nothing after its bounce.
        if (getActivity() instanceof NavigationHost) {
            ContentNavigator navigator = ((NavigationHost)getActivity()).getNavigator();
            // The page pops itself first, so the message screen replaces this page instead of
            // stacking on it.
            navigator.popContent();
            navigator.showFragment(new DirectMessageFragment(), false);
        }
    }
}
