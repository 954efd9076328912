/*
 * Page transformer that slides the first child of a page left and fades it while the page sits
 * between the centre and one page to the right.
 */
package com.obroria.jelly.util.pager;

import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;

public class SlideOutTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        View listView = ((ViewGroup) view).getChildAt(0);
        if (listView != null) {
            if (position > 0 && position < 1) {
                // At position 0.4 with a width of 1000, the child moves -200 px and alpha becomes
                // 0.6; every other position resets both.
                listView.setTranslationX(-listView.getWidth() * position * 0.5f);
                listView.setAlpha(1.0f - position);
            } else {
                listView.setTranslationX(0f);
                listView.setAlpha(1);
            }
        }
    }
}
