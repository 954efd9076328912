/*
 * Second and last chat how-to page. It lengthens the second group's fade and fades in a bottom box
 * with the first group. It sizes that box to the middle band of the screen width, again on each
 * configuration change. It shows the addons the first page hid, and OK asks a ChatActivity host to
 * end the how-to.
 */
package com.obroria.jelly.howto2;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.chat.ChatActivity;
import com.obroria.jelly.plus.R;

public class HowToChatTwoFragment extends HowToChatBaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set here, before the base's onViewCreated, so the second group fades over 1100 ms
        // instead of 800.
        mediumFadeDuration = 1100;
        return inflater.inflate(R.layout.howto_chat2, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The bottom box uses the first group's delay and fade, so it appears together with the
        // first text. The layout must contain it, because there is no null check.
        final View bottomBox = view.findViewById(R.id.howto_text1_bottombox);
        bottomBox.setAlpha(0f);
        AppServices.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bottomBox.animate()
                        .alpha(1f)
                        .setDuration(shortFadeDuration);
            }
        }, text1Delay);
        positionBottomBox(view);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        positionBottomBox(getView());
    }

    /**
     * The left margin is 2/7 and the width 4/7 of the screen width, which leaves 1/7 on the right.
     * For example, at 1050 px the margin is 300 and the width is 600. This assumes
     * MarginLayoutParams.
     */
    private void positionBottomBox(View parent) {
        View bottomBox = parent.findViewById(R.id.howto_text1_bottombox);
        float screenWidth = getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams params = bottomBox.getLayoutParams();
        ((ViewGroup.MarginLayoutParams)params).leftMargin = (int) ((2 * screenWidth)/7);
        params.width = (int)((4*screenWidth)/7);
    }

    @Override
    protected void openNextPage() {
        // Only a ChatActivity host can end the how-to; with any other host the OK tap does
        // nothing.
        if(getActivity() instanceof ChatActivity) {
            ((ChatActivity)getActivity()).finishHowTo();
        }
    }

    @Override
    protected boolean[] getAddonVisibility() {
        // Shows enabled addons three to six and hides the rest, the opposite of the first chat
        // page.
        return new boolean[] {
                false,
                false,
                true,
                true,
                true,
                true,
                false
        };
    }
}
