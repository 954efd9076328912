/*
 * Second glance how-to page. It inflates howto_glance2 with the fade lengths in reverse order, and
 * without premium it collapses the direct-message button. OK replaces it with
 * HowToGlanceThreeFragment through a NavigationHost host. The action bar stays hidden on destroy.
 */
package com.obroria.jelly.howto2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obroria.jelly.navigation.ContentNavigator;
import com.obroria.jelly.navigation.NavigationHost;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.premium.PremiumHelper;

public class HowToGlanceTwoFragment extends HowToBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Setup animation durations
        text1Delay = 1000;
        text2Delay = 1000;
        text3Delay = 1000;
        okButtonDelay = 3000;
        // The fades are reversed: with all delays at 1000 ms, the third group finishes at 1500 ms,
        // the second at 1800 ms and the first at 2100 ms.
        shortFadeDuration = 1100;
        mediumFadeDuration = 800;
        longFadeDuration = 500;

        return inflater.inflate(R.layout.howto_glance2, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //Hide direct message, if needed
        if(!PremiumHelper.enabled) {
            // Only the button is collapsed here; unlike the first glance page, no text margins
            // change.
            view.findViewById(R.id.glance_directmessage_button).getLayoutParams().width = 0;
        }
    }

    @Override
    protected boolean restoresActionBarOnDestroy() {
        // Returns false, like the first glance page, so the bar stays hidden between the glance
        // pages.
        return false;
    }

    @Override
    protected void openNextPage() {
        if (getActivity() instanceof NavigationHost) {
            ContentNavigator navigator = ((NavigationHost)getActivity()).getNavigator();
            navigator.popContent();
            navigator.showFragment(new HowToGlanceThreeFragment(), false);
        }
    }
}
