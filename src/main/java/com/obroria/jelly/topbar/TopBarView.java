/*
 * Drives the top bar: wires each button to its click listener, keeps the chats and forum badges
 * current from the pending-chat and forum managers, and fades view groups per TopBarState.
 * setState applies a target state, animated or not, while setTransitionProgress sets alphas
 * straight from a progress value. The chats badge sums chatPendings with forumPendings, and a new
 * count pulses the chats button through SmoothInterpolator. The constructor needs rootView to
 * already contain every top-bar view it looks up.
 */
package com.obroria.jelly.topbar;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.obroria.jelly.AppServices;
import com.obroria.jelly.chat.pager.pending.PendingCountListener;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.user.Chattable;

import java.util.Observable;
import java.util.Observer;

/**
 * TopBarView class controls the top bar display states. The top bar can transition from Full state to BackgroundAndLogoOnly, and back again
 */
public class TopBarView implements PendingCountListener, Observer {

    /**
     * Last flags accepted by setState, which also limit clickability in setTransitionProgress.
     * reportEnabled governs the forum-pendings button, while the report button follows chattable.
     */
    private boolean searchEnabled;
    private boolean reportEnabled;

    /**
     * Package-private so ReportClickListener and ReportCallback can read the chat target and its
     * listener.
     */
    Chattable chattable;
    ReportListener reportListener;

    private TopBarState state = TopBarState.Full;
    private Activity activity;
    private View rootView;

    /**
     * forumPendings holds the pending-chat manager's count. chatPendings stays -1 until
     * setChatPendings first runs, and readers clamp it with Math.max.
     */
    private int forumPendings;
    private int chatPendings = -1;
    private View backgroundAndLogo;
    private View buttonsLayout;
    private View drawerButton;
    private View chatsButton;
    private View searchButton;
    private View reportButton;
    private View forumPendingsButton;
    private TextView pendingsText;
    private ImageView forumPendingsIcon;
    private ImageView chatsIcon;
    private TextView forumPendingsText;
    private View forumPendingsPlus;

    public TopBarView(Activity activity, View rootView) {
        this.activity = activity;
        this.rootView = rootView;

        AppServices.getPendingChatManager().addListener(this);
        AppServices.getForumManager().addObserver(this);
        forumPendings = AppServices.getPendingChatManager().getPendingCount();

        //get references to views
        backgroundAndLogo = rootView.findViewById(R.id.top_bar_background_and_logo);
        buttonsLayout = rootView.findViewById(R.id.top_bar_buttons_layout);

        drawerButton = rootView.findViewById(R.id.top_bar_drawer_button);
        drawerButton.setOnClickListener(new DrawerClickListener(this, activity));

        chatsButton = rootView.findViewById(R.id.top_bar_chats_button);
        chatsButton.setOnClickListener(new ChatsClickListener(this, activity));

        searchButton = rootView.findViewById(R.id.top_bar_searchoptions_button);
        searchButton.setOnClickListener(new SearchClickListener(this, activity));

        reportButton = rootView.findViewById(R.id.top_bar_reportuser_button);
        reportButton.setOnClickListener(new ReportClickListener(this, activity));

        pendingsText = (TextView) rootView.findViewById(R.id.top_bar_pendings_textview);
        chatsIcon = (ImageView) rootView.findViewById(R.id.top_bar_chats_button_ico);

        updateChatsIcon(Math.max(chatPendings, 0) + forumPendings); // -1: no chat count yet

        forumPendingsButton = rootView.findViewById(R.id.top_bar_forum_pendings_button);
        forumPendingsIcon = (ImageView) rootView.findViewById(R.id.top_bar_forum_pendings_icon_view);
        forumPendingsText = (TextView) rootView.findViewById(R.id.top_bar_forum_pendings_textview);
        forumPendingsPlus = rootView.findViewById(R.id.top_bar_forum_pendings_plus_textview);
        forumPendingsButton.setOnClickListener(new ForumPendingsClickListener(this, activity));
        // Called after its three views are looked up, since it returns early while any of them is
        // null.
        updateForumPendings();

        updateReportButton();
    }

    /**
     * Sets the top bat state, optionally animated
     * @param state The new top bar state
     * @param animated True if transition needs to be animated, false otherwise
     */
    public void setState(TopBarState state, boolean animated, boolean searchEnabled, boolean reportEnabled) {
        // Only a change in state or in either flag does anything, so a repeated identical call
        // neither resets alphas nor restarts animations.
        if(this.state != state || this.searchEnabled != searchEnabled || this.reportEnabled != reportEnabled) {

            this.searchEnabled = searchEnabled;
            this.reportEnabled = reportEnabled;

            // The flags are stored before this check, so a rejected Transitioning request still
            // changes them for the next call.
            if(state == TopBarState.Transitioning) {
                AppServices.logError("[TopBar] Warning, can't set transitioning state directly");
                return;
            }

            this.state = state;

            // Buttons accept taps only in Full and ButtonsOnly. Search also needs searchEnabled,
            // and forum-pendings also needs reportEnabled.
            boolean buttonsClickable = state == TopBarState.Full || state == TopBarState.ButtonsOnly;

            drawerButton.setClickable(buttonsClickable);
            chatsButton.setClickable(buttonsClickable);
            searchButton.setClickable(buttonsClickable && searchEnabled);
            forumPendingsButton.setClickable(buttonsClickable && reportEnabled);

            // Target alphas are 0 or 1: Full shows both groups, ButtonsOnly hides the logo,
            // BackgroundAndLogoOnly hides the buttons, and Hidden hides both.
            int layoutAlpha = 1;
            int searchButtonAlpha = 1;
            int reportButtonAlpha = 1;
            int logoAlpha = 1;

            if(state == TopBarState.Hidden || state == TopBarState.BackgroundAndLogoOnly) {
                layoutAlpha = 0;
            }

            if(state == TopBarState.Hidden || state == TopBarState.ButtonsOnly) {
                logoAlpha = 0;
            }

            if(!searchEnabled) {
                searchButtonAlpha = 0;
            }

            if(!reportEnabled) {
                reportButtonAlpha = 0;
            }

            if(animated) {
                // Duration uses rootView's alpha, not buttonsLayout's: with rootView at 1, fading
                // to 0 takes 1000 ms and fading to 1 takes 0 ms.
                buttonsLayout.animate().alpha(layoutAlpha).setDuration((long) (1000 * Math.abs(rootView.getAlpha() - layoutAlpha)));
            } else {
                buttonsLayout.setAlpha(layoutAlpha);
            }

            // The button is shown before fading in. Hiding is never animated, so alpha 0 and GONE
            // apply at once.
            if(searchButtonAlpha != 0) searchButton.setVisibility(View.VISIBLE);

            if(animated && searchButtonAlpha > 0) {
                searchButton.animate().alpha(searchButtonAlpha).setDuration(200);
            } else {
                searchButton.setAlpha(searchButtonAlpha);
                if (searchButtonAlpha == 0) searchButton.setVisibility(View.GONE);
            }

            if(reportButtonAlpha != 0) forumPendingsButton.setVisibility(View.VISIBLE);

            if(animated && reportButtonAlpha > 0) {
                forumPendingsButton.animate().alpha(reportButtonAlpha).setDuration(200);
            } else {
                forumPendingsButton.setAlpha(reportButtonAlpha);
                if (reportButtonAlpha == 0) forumPendingsButton.setVisibility(View.GONE);
            }

            if(animated) {
                // Takes 300 ms per full step of alpha from the logo's current value, e.g. 0.5 to 1
                // takes 150 ms.
                backgroundAndLogo.animate().alpha(logoAlpha).setDuration((long) (300 * Math.abs(backgroundAndLogo.getAlpha() - logoAlpha)));
            } else {
                backgroundAndLogo.setAlpha(logoAlpha);
            }
        }
    }

    /**
     * Animated, with search and report flags off, so from a state where either flag was on this
     * also hides those buttons.
     */
    public void setState(TopBarState state) {
        setState(state, true, false, false);
    }

    /**
     * Uses progress directly as the logo alpha and, when fullyVisible, as the buttons layout
     * alpha. Marking the state Transitioning lets the next setState call pass its change check.
     */
    public void setTransitionProgress(float progress, boolean fullyVisible) {
        state = TopBarState.Transitioning;

        // Buttons are disabled only when fullyVisible is set and progress is at most 0.1, e.g.
        // fullyVisible with 0.05.
        boolean transitionState = !fullyVisible || progress > .1;
        drawerButton.setClickable(transitionState);
        chatsButton.setClickable(transitionState);
        searchButton.setClickable(transitionState && searchEnabled);
        forumPendingsButton.setClickable(transitionState && reportEnabled);

        // Running fades from setState are cancelled first so they cannot overwrite the direct
        // alpha. Below SDK 14 no cancel is made.
        if(Build.VERSION.SDK_INT >= 14) backgroundAndLogo.animate().cancel();
        backgroundAndLogo.setAlpha(progress);

        if(Build.VERSION.SDK_INT >= 14) buttonsLayout.animate().cancel();
        if(fullyVisible) buttonsLayout.setAlpha(progress);
    }

    public void setChatPendings(int count) {
        // Pulses when a previous count exists and the new one is not lower: 2 to 3 and 3 to 3
        // pulse, 3 to 2 does not, and the first call from -1 never does.
        if(chatPendings != -1 && chatPendings <= count) {
            pulseChatsButton();
        }

        updateChatsIcon(forumPendings + count);

        chatPendings = count;
    }

    @Override
    public void onPendingCountChanged(int pendingCount) {
        // Pulses on any change to a positive count: 0 to 2 and 4 to 2 pulse, 2 to 0 does not.
        if(forumPendings != pendingCount && pendingCount > 0) {
            pulseChatsButton();
        }

        // Clamps the -1 chat sentinel to 0, so before any chat count arrives the badge shows only
        // this count.
        updateChatsIcon(Math.max(chatPendings, 0) + pendingCount);
        forumPendings = pendingCount;
    }

    private void pulseChatsButton() {
        // Scales the chats button from 1 to 1.3 and back on both axes together over 400 ms, eased
        // by bounceInterpolator.
        AnimatorSet set = new AnimatorSet();

        set.play(ObjectAnimator.ofFloat(chatsButton, "scaleX", 1f, 1.3f, 1f).setDuration(400)).with(ObjectAnimator.ofFloat(chatsButton, "scaleY", 1f, 1.3f, 1f).setDuration(400));
        set.setInterpolator(bounceInterpolator);

        set.start();
    }

    private void updateChatsIcon(int pendingCount) {
        chatsIcon.setImageResource(pendingCount == 0 ? R.drawable.cloud_white_ico : R.drawable.cloud_ico);
        // Badge text: 0 or less is empty, 1 to 9 shows the digit, and 10 or more shows 9+.
        if(pendingCount <= 0) {
            pendingsText.setText("");
        } else if(pendingCount < 10) {
            pendingsText.setText("" + pendingCount);
        } else {
            pendingsText.setText("9+");
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        updateForumPendings();
    }

    private void updateForumPendings() {
        if(forumPendingsText == null || forumPendingsPlus == null || forumPendingsIcon == null) return;

        int count = AppServices.getForumManager().getCount();
        // Shows at most one digit: 0 gives empty text, 5 gives 5, and 12 gives 9 with the separate
        // plus view shown.
        String text = count > 0 ? String.valueOf(Math.min(9, count)) : "";
        forumPendingsText.setText(text);
        forumPendingsPlus.setVisibility(count > 9 ? View.VISIBLE : View.GONE);
        forumPendingsIcon.setImageResource(count > 0 ? R.drawable.forum_notif_ico : R.drawable.forum_notif_white_ico);
    }

    /**
     * A null chattable hides the report button, and ReportClickListener then ignores taps.
     */
    public void setChatTarget(Chattable chattable, ReportListener listener) {
        this.chattable = chattable;
        this.reportListener = listener;
        updateReportButton();
    }

    private void updateReportButton() {
        if(chattable == null) {
            if(Build.VERSION.SDK_INT >= 14) reportButton.animate().cancel();
            reportButton.setAlpha(0f);
            reportButton.setVisibility(View.GONE);
            return;
        }
        reportButton.setVisibility(View.VISIBLE);
        if(Build.VERSION.SDK_INT >= 14) reportButton.animate().cancel();
        reportButton.setAlpha(1f);
    }

    private Interpolator bounceInterpolator = new SmoothInterpolator(this);
}
