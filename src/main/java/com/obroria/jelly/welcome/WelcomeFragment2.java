/*
 * Hosts the welcome pager and two stacked bottom panels, Facebook and signup. Only one panel at a
 * time is visible and clickable. onViewCreated wires the pager, the indicator and
 * PageChangeListener, then the setup methods find the panels and attach click listeners.
 * showFacebookPanel and showSignupPanel cross-fade the panels and record the choice in
 * facebookPanelShown, which PageChangeListener reads. Both show methods use the two panel fields
 * without checks, so setup must run first.
 */
package com.obroria.jelly.welcome;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.topbar.TopBarHolder;
import com.obroria.jelly.topbar.TopBarState;
import com.obroria.jelly.util.fragments.BitmapFragment;
import com.viewpagerindicator.IconPageIndicator;
import com.obroria.jelly.util.pager.SlideOutTransformer;
import com.obroria.jelly.util.typeface.FontFamily;
import com.obroria.jelly.util.typeface.TypefaceCache;

public class WelcomeFragment2 extends BitmapFragment {
    private WelcomePagerAdapter pagerAdapter;

    /**
     * Assigned by the setup methods and null until then.
     */
    View facebookPanel;
    View signupPanel;

    /**
     * True while the Facebook panel is the active one; PageChangeListener reads it to choose which
     * panel to switch to.
     */
    boolean facebookPanelShown = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.welcome, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // ADJUST_PAN pans the window to keep focused input visible when the soft keyboard opens,
        // rather than resizing the layout.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        if (getActivity() instanceof TopBarHolder) {
            ((TopBarHolder)getActivity()).getTopBar().setState(TopBarState.Hidden);
        }

        ViewPager viewPager = (ViewPager) view.findViewById(R.id.welcome_viewpager);
        pagerAdapter = new WelcomePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setPageTransformer(false, new SlideOutTransformer());

        IconPageIndicator pageIndicator = (IconPageIndicator) view.findViewById(R.id.welcome_pageindicator);
        pageIndicator.setViewPager(viewPager);
        // The count is captured once. PageChangeListener compares positions with count - 1 to
        // detect the final WelcomeFragment page.
        int pageCount = pagerAdapter.getCount();
        viewPager.setOnPageChangeListener(new PageChangeListener(this, pageIndicator, pageCount));

        if (getActivity() instanceof TopBarHolder) {
            ((TopBarHolder)getActivity()).getTopBar().setState(TopBarState.Hidden);
        }

        // Both setups must run before showFacebookPanel, which uses facebookPanel and signupPanel.
        setupSignupPanel();
        setupFacebookPanel();

        showFacebookPanel();
    }

    /**
     * Finds the signup panel and wires its signup button and login link. It does nothing without a
     * view, which leaves signupPanel null.
     */
    private void setupSignupPanel() {
        if (getView() != null) {
            signupPanel = getView().findViewById(R.id.welcome_bottom_panel_signup);
            TextView loginLinkTextView = (TextView) getView().findViewById(R.id.welcome_bottom_panel_signup_login_link_textview);
            View loginLinkButton = getView().findViewById(R.id.welcome_bottom_panel_signup_login_link_button);

            View signupButton = getView().findViewById(R.id.welcome_signup);
            signupButton.setOnClickListener(new SignupClickListener(this, signupButton));

            loginLinkTextView.setPaintFlags(loginLinkTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            loginLinkButton.setOnClickListener(new SignupLoginLinkListener(this));
        }
    }

    /**
     * Finds the Facebook panel, fills its styled detail text, and wires the Facebook button and
     * login link. Like the signup setup, it does nothing without a view.
     */
    private void setupFacebookPanel() {
        if (getView() != null) {
            facebookPanel = getView().findViewById(R.id.welcome_bottom_panel_facebook);

            TextView loginLinkButton = (TextView) getView().findViewById(R.id.welcome_bottom_panel_login_link_button);
            FacebookLoginButton facebookButton = (FacebookLoginButton) getView().findViewById(R.id.welcome_facebook_login);
            TextView detailTextView2 = (TextView) getView().findViewById(R.id.welcome_bottom_panel_detail_textview_2);

            setDetailText(getActivity(), detailTextView2);

            facebookButton.setOnClickListener(new FacebookClickListener(this, facebookButton));

            loginLinkButton.setPaintFlags(loginLinkButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            loginLinkButton.setOnClickListener(new FacebookLoginLinkListener(this));
        }
    }

    /**
     * Joins three strings, the last two prefixed by a space, and styles them regular,
     * bold-oblique, regular. E.g. lengths 5, 4 and 3 give the ranges [0,5), [5,9) and [9,12).
     */
    public static void setDetailText(Context context, TextView detailTextView) {
        String string1 = context.getString(R.string.welcome_bottom_panel_text_2);
        String string2 = " " + context.getString(R.string.welcome_bottom_panel_text_3);
        String string3 = " " + context.getString(R.string.welcome_bottom_panel_text_4);

        Spannable sp = new SpannableString(string1 + string2 + string3);
        int prev;
        int len = string1.length();
        sp.setSpan(TypefaceCache.getTypefaceSpan(context, FontFamily.HelveticaLT), len - string1.length(), len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        prev = len;
        len += string2.length();
        sp.setSpan(TypefaceCache.getTypefaceSpan(context, FontFamily.HelveticaLTBoldObl), prev, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        prev = len;
        len += string3.length();
        sp.setSpan(TypefaceCache.getTypefaceSpan(context, FontFamily.HelveticaLT), prev, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        detailTextView.setText(sp);
    }

    /**
     * Shows the Facebook panel and fades it in over 300 ms while the signup panel fades out. Only
     * the Facebook side stays enabled, so taps on the fading signup controls fire nothing.
     */
    final void showFacebookPanel() {
        facebookPanelShown = true;
        // A panel left INVISIBLE by a hide runnable must be made visible before its alpha
        // animation, or it would not be drawn.
        facebookPanel.setVisibility(View.VISIBLE);
        facebookPanel.animate().alpha(1.0f).setDuration(300);
        signupPanel.animate().alpha(0.0f).setDuration(300);

        facebookPanel.setEnabled(true);
        facebookPanel.findViewById(R.id.welcome_bottom_panel_login_link_button).setEnabled(true);

        signupPanel.setEnabled(false);
        signupPanel.findViewById(R.id.welcome_signup).setEnabled(false);
        signupPanel.findViewById(R.id.welcome_bottom_panel_signup_login_link_button).setEnabled(false);

        // The delay matches the 300 ms fade, so the panel is hidden once it is transparent.
        AppServices.mainHandler.postDelayed(new HideSignupPanelRunnable(this), 300);
    }

    /**
     * Mirror of showFacebookPanel: it shows, fades in and enables the signup panel, then disables
     * the Facebook panel and hides it after 300 ms.
     */
    final void showSignupPanel() {
        facebookPanelShown = false;
        signupPanel.setVisibility(View.VISIBLE);
        facebookPanel.animate().alpha(0.0f).setDuration(300);
        signupPanel.animate().alpha(1.0f).setDuration(300);

        facebookPanel.setEnabled(false);
        facebookPanel.findViewById(R.id.welcome_bottom_panel_login_link_button).setEnabled(false);

        signupPanel.setEnabled(true);
        signupPanel.findViewById(R.id.welcome_signup).setEnabled(true);
        signupPanel.findViewById(R.id.welcome_bottom_panel_signup_login_link_button).setEnabled(true);

        AppServices.mainHandler.postDelayed(new HideFacebookPanelRunnable(this), 300);
    }

    /**
     * Jumps the pager to its last page, the WelcomeFragment page, and shows Signup there if an
     * instance exists. setCurrentItem can fire PageChangeListener.onPageSelected, which may switch
     * panels, so the final showFacebookPanel call settles the panel state.
     */
    final void openSignup() {
        if (getView() != null) {
            ViewPager viewPager = (ViewPager) getView().findViewById(R.id.welcome_viewpager);
            viewPager.setCurrentItem(pagerAdapter.getCount() - 1);
        }
        if (WelcomeFragment.instance != null)
            WelcomeFragment.instance.showPage(WelcomePage.Signup);
        showFacebookPanel();
    }

    /**
     * Same steps as openSignup, but it shows the Login page and ends on the signup panel.
     */
    final void openLogin() {
        if (getView() != null) {
            ViewPager viewPager = (ViewPager) getView().findViewById(R.id.welcome_viewpager);
            viewPager.setCurrentItem(pagerAdapter.getCount() - 1);
        }
        if (WelcomeFragment.instance != null)
            WelcomeFragment.instance.showPage(WelcomePage.Login);
        showSignupPanel();
    }
}
