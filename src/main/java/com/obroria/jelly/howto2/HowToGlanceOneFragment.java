/*
 * First glance how-to page. It sets every timing field in onCreateView, including a later OK
 * button and its own timing for a fourth group. It fades in that group's two arrows and layout,
 * and without premium it collapses the direct-message button and changes the text margins. OK
 * replaces it with HowToGlanceTwoFragment, and the action bar stays hidden.
 */
package com.obroria.jelly.howto2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.navigation.ContentNavigator;
import com.obroria.jelly.navigation.NavigationHost;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.premium.PremiumHelper;

public class HowToGlanceOneFragment extends HowToBaseFragment {
    /**
     * The base only animates three groups, so the fourth group's start delay and fade length live
     * here.
     */
    private int arrowsStartDelay;
    int glanceFadeDuration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Setup animation durations
        text1Delay = 1000;
        text2Delay = 1000;
        text3Delay = 1000;
        arrowsStartDelay = 1000;
        // The OK button appears 500 ms later than the default, 1000 ms after the fourth group has
        // finished fading in.
        okButtonDelay = 3500;
        shortFadeDuration = 500;
        mediumFadeDuration = 800;
        longFadeDuration = 1100;
        glanceFadeDuration = 1400;

        return inflater.inflate(R.layout.howto_glance1, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AppServices.getNotificationHelper().markShown("glance");

        ((androidx.appcompat.app.AppCompatActivity)getActivity()).getSupportActionBar().hide();

        //Animate the views
        final View layout4 = view.findViewById(R.id.howto_text4_layout);
        final View arrow4a = view.findViewById(R.id.howto_text4a_arrow);
        final View arrow4b = view.findViewById(R.id.howto_text4b_arrow);
        arrow4a.setAlpha(0f);
        arrow4b.setAlpha(0f);
        layout4.setAlpha(0f);
        AppServices.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                arrow4a.animate()
                        .alpha(1f)
                        .setDuration(glanceFadeDuration);
                arrow4b.animate()
                        .alpha(1f)
                        .setDuration(glanceFadeDuration);
                layout4.animate()
                        .alpha(1f)
                        .setDuration(glanceFadeDuration);
            }
        }, arrowsStartDelay);

        //No direct message version
        if(!PremiumHelper.enabled) {
            float density = getResources().getDisplayMetrics().density;
            view.findViewById(R.id.glance_directmessage_button).getLayoutParams().width = 0;
            ViewGroup.LayoutParams params = view.findViewById(R.id.howto_text1_layout).getLayoutParams();
            ((ViewGroup.MarginLayoutParams)params).rightMargin = (int)(-35 * density);
            params = view.findViewById(R.id.howto_text2_layout).getLayoutParams();
            ((ViewGroup.MarginLayoutParams)params).leftMargin = (int)(-40 * density);
        }
    }

    @Override
    protected boolean restoresActionBarOnDestroy() {
        // The next glance page keeps the action bar hidden as well, so it stays hidden while the
        // user moves between the pages.
        return false;
    }

    @Override
    protected void openNextPage() {
        if (getActivity() instanceof NavigationHost) {
            ContentNavigator navigator = ((NavigationHost)getActivity()).getNavigator();
            // Each glance page pops itself before showing the next, so only the current page stays
            // in the content stack.
            navigator.popContent();
            navigator.showFragment(new HowToGlanceTwoFragment(), false);
        }
    }


}
