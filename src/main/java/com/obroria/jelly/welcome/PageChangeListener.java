package com.obroria.jelly.welcome;

import android.support.v4.view.ViewPager;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.util.pageindicator.IconPageIndicator;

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
    public void a(int position) {
        AppServices.getBootstrapper().trackEvent("signup", "tut", "" + position, -1, null);
        indicator.a(position);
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
                if (WelcomeFragment.instance != null && WelcomeFragment.instance.getCurrentPage() != WelcomePage.Facebook) {
                    WelcomeFragment.instance.showPage(WelcomePage.Facebook);
                }
            }
        }
    }

    @Override
    public void b(int state) {
        indicator.b(state);
    }
}
