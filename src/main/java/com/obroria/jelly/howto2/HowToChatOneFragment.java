/*
 * First chat how-to page. It inflates howto_chat1 and sets its three arrow margins from the screen
 * width, both after view creation and on each configuration change. OK asks a ChatActivity host to
 * show HowToChatTwoFragment. It keeps the action bar hidden on destroy, because the next page
 * hides it too.
 */
package com.obroria.jelly.howto2;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obroria.jelly.chat.ChatActivity;
import com.obroria.jelly.plus.R;

public class HowToChatOneFragment extends HowToChatBaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.howto_chat1, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super, so the base has already faded the arrows and placed the addon icons
        // when the arrows are moved.
        positionArrows(view);
    }

    @Override
    protected void openNextPage() {
        // Only a ChatActivity host can move to the next page; with any other host the OK tap does
        // nothing after its bounce.
        if(getActivity() instanceof ChatActivity) {
            ((ChatActivity)getActivity()).showHowTo(new HowToChatTwoFragment());
        }
    }

    @Override
    protected boolean restoresActionBarOnDestroy() {
        return false;
    }

    @Override
    protected boolean[] getAddonVisibility() {
        // Shows the first two enabled addons and the seventh, and hides the rest. Each entry is
        // the opposite of the matching entry in the second chat page.
        return new boolean[] {
                true,
                true,
                false,
                false,
                false,
                false,
                true
        };
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //The configuration has changed, reposition the arrows
        positionArrows(getView());
    }

    /**
     * Each margin is a fraction of the screen width minus 1 dp, truncated to int. For example, at
     * 1080 px and density 3 the first left margin is 3*1080/14 - 3 = 228, and the other two are
     * 1080/14 - 3 = 74. The second arrow takes its margin on the right and the others on the left.
     * The casts assume the arrows sit in a parent whose params are MarginLayoutParams.
     */
    private void positionArrows(View parent) {
        View first = parent.findViewById(R.id.howto_text1_arrow);
        View second = parent.findViewById(R.id.howto_text2_arrow);
        View third = parent.findViewById(R.id.howto_text3_arrow);
        float screenWidth = getResources().getDisplayMetrics().widthPixels;
        float density = getResources().getDisplayMetrics().density;
        float margin;

        //First arrow (3 on 14 of the width, minus 1dp)
        margin = ((3f * screenWidth)/14) - (1 * density);
        ViewGroup.LayoutParams params = first.getLayoutParams();
        ((ViewGroup.MarginLayoutParams)params).leftMargin = (int) margin;

        //Second arrow (1 on 14 of the width, minus 1dp)
        margin = ((1f * screenWidth)/14) - (1 * density);
        params = second.getLayoutParams();
        ((ViewGroup.MarginLayoutParams)params).rightMargin = (int) margin;

        //Third arrow (1 on 14 of the width, minus 1dp)
        margin = ((1f * screenWidth)/14) - (1 * density);
        params = third.getLayoutParams();
        ((ViewGroup.MarginLayoutParams)params).leftMargin = (int) margin;
    }
}
