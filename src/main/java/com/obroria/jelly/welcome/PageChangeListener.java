/*
 * Forwards the ViewPager's scroll callbacks to the icon indicator. On each selection it logs the
 * page index and keeps the bottom panel and WelcomeFragment's page in step. Reaching the last
 * pager page toggles the panel, depending on which panel is active and which page WelcomeFragment
 * shows. Any earlier page brings back the Facebook panel and, when needed, the Facebook page.
 */
package com.obroria.jelly.welcome;

import androidx.viewpager.widget.ViewPager;

import com.obroria.jelly.AppServices;
import com.viewpagerindicator.IconPageIndicator;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    final WelcomeFragment2 welcomeFragment;
    final IconPageIndicator indicator;
    final int pageCount;

    PageChangeListener(WelcomeFragment2 welcomeFragment, IconPageIndicator indicator, int pageCount) {
        this.welcomeFragment = welcomeFragment;
        this.indicator = indicator;
        this.pageCount = pageCount;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        AppServices.getBootstrapper().trackEvent("signup", "tut", "" + position, -1, null);
        indicator.onPageSelected(position);
        // Last page, e.g. position 3 with pageCount 4. If the Facebook panel is active and
        // WelcomeFragment is absent or not on Signup, the signup panel is shown. If the signup
        // panel is active and WelcomeFragment is absent or on Signup, the Facebook panel returns.
        if (position == pageCount - 1) {
            WelcomeFragment fragment = WelcomeFragment.instance;
            if (welcomeFragment.facebookPanelShown && (fragment == null || fragment.getCurrentPage() != WelcomePage.Signup)) {
                welcomeFragment.showSignupPanel();
            } else if (!welcomeFragment.facebookPanelShown && (fragment == null || fragment.getCurrentPage() == WelcomePage.Signup)) {
                welcomeFragment.showFacebookPanel();
            }
        } else {
            if (position != pageCount - 1) {
                if (!welcomeFragment.facebookPanelShown) {
                    welcomeFragment.showFacebookPanel();
                }
                // WelcomeFragment.instance is a static field that can be null, so it is checked
                // before use.
                if (WelcomeFragment.instance != null && WelcomeFragment.instance.getCurrentPage() != WelcomePage.Facebook) {
                    WelcomeFragment.instance.showPage(WelcomePage.Facebook);
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        indicator.onPageScrollStateChanged(state);
    }
}
