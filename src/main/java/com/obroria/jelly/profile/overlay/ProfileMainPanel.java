/*
 * Builds the main section of a profile screen: a swipeable picture pager plus an overlay of
 * buttons that depends on whether the section is enabled and on the viewed user's state. bindView
 * runs setupViewPager and then addOverlayButtons. The enabled branch shows the add-photo, credits
 * and direct-message views, and the other branch shows the photo counter, the rating buttons or a
 * chat-now button. Taps on pictures and buttons go through openPhotoViewer, which starts the photo
 * manager, opens a gallery of every picture, or opens a single-picture viewer. Credit and billing
 * callbacks refresh text views kept in fields, and pagerStartIndex carries the pager page through
 * saveState, restoreState and the next setupViewPager.
 */
package com.obroria.jelly.profile.overlay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.credits.CreditsListener;
import com.obroria.jelly.navigation.NavigationHost;
import com.obroria.jelly.panel.PanelHost;
import com.obroria.jelly.photos.PhotoGalleryFragment;
import com.obroria.jelly.photos.PhotoManagerActivity;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.premium.PremiumHelper;
import com.obroria.jelly.profile.PageClickListener;
import com.obroria.jelly.profile.PictureViewPagerAdapter;
import com.obroria.jelly.profile.ProfilePagerAdapter;
import com.obroria.jelly.user.AbstractPicture;
import com.obroria.jelly.user.SaveForLaterHelper;
import com.obroria.jelly.user.facebook.FacebookPhoto;
import com.obroria.jelly.user.menu.ChatMenuItem;
import com.obroria.jelly.util.ViewScaleUtils;
import com.obroria.jelly.util.fragments.GalleryFragment;
import com.viewpagerindicator.IconPageIndicator;
import com.obroria.jelly.util.pager.SlideOutTransformer;
import com.obroria.jelly.util.touch.TapListener;
import com.obroria.jelly.util.touch.TouchSlopDetector;
import com.obroria.jelly.util.typeface.FontFamily;
import com.obroria.jelly.util.typeface.TextViewDefaultTypeface;
import com.obroria.jelly.util.typeface.TextViewDefaultTypefaceShadow;
import com.obroria.jelly.util.typeface.TypefaceCache;
import com.obroria.wiire.core.IdUtils;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class ProfileMainPanel extends ProfileSection implements CreditsListener, Observer {
    /**
     * Used as the context for adapters and touch detectors. openPhotoViewer does nothing unless it
     * is a NavigationHost, and setupViewPager casts it to PanelHost for the viewer's own profile.
     */
    Activity activity;
    /**
     * Passed to user.sendRating by the yes and no tap handlers.
     */
    Fragment fragment;
    /**
     * Assigned by addDirectMessagesView or addActionButtons, whichever ran last. It stays null
     * until one of them runs, and the try blocks in update and updateDirectMessagesVisibility
     * absorb the resulting exception.
     */
    private TextView directMessagesText;
    private ViewPager viewPager;
    /**
     * Page that setupViewPager opens on. restoreState sets it to 0 when there is no saved state,
     * and saveState refreshes it from the live pager.
     */
    private int pagerStartIndex;

    /**
     * Chooses the pager adapter, keeps the page indicator visible, limits the single-picture
     * viewer to the first profile picture, and lets action buttons appear even when the user is
     * hidden.
     */
    private boolean ownProfile;

    /**
     * Told onActionFinished after a rating, or after a premium message tap, once the button
     * animation ends. Every call checks it for null first.
     */
    ProfileActionListener listener;
    /**
     * Non-null only after addCreditsView has run. Until then onCreditsChanged changes nothing on
     * screen.
     */
    private TextView creditsText;
    /**
     * Set only by addDirectMessagesView, so it stays null when only the action buttons were built.
     */
    private ImageView directMessagesIcon;

    /**
     * Registers for callbacks before any view exists. Because of that, onCreditsChanged and update
     * can run while the view fields are still null, and both handle that case.
     */
    public ProfileMainPanel(Activity activity, Fragment fragment,
                            ProfileActionListener listener, boolean own) {
        this.activity = activity;
        this.fragment = fragment;
        this.listener = listener;
        ownProfile = own;

        AppServices.getAccountStore().addListener(this);
        AppServices.getBillingManager().registerObserver(this);
    }

    /** Ends the billing updates that the constructor registered for (the credits listener is held weakly). */
    public void release() {
        AppServices.getBillingManager().deleteObserver(this);
    }

    @Override public int getLayoutResource() { return R.layout.view_profile_main; }

    /**
     * The pager must exist before the overlay is built, because the overlay sits on top of its
     * pages.
     */
    @Override
    public void bindView(View view) {
        setupViewPager(view);

        // the overlay layout contains elements common for underlying pager views
        RelativeLayout overlayLayout = (RelativeLayout) view.findViewById(
                R.id.view_profile_main_overlay_container);

        addOverlayButtons(overlayLayout);

        View certified = view.findViewById(R.id.view_profile_main_certified);
        // INVISIBLE rather than GONE keeps the badge's space in the layout, so neighbouring views
        // stay in place whether or not the user is certified.
        certified.setVisibility(user.isCertified() ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * The adapter gets a copy of the profile pictures. A tap on a page opens the viewer with
     * viewPagerClick set to true, which skips the multi-photo gallery and opens the single-picture
     * viewer at the tapped position.
     */
    private void setupViewPager(View view) {
        PictureViewPagerAdapter adapter =
                new PictureViewPagerAdapter(activity,
                        new ArrayList<>(user.getProfilePictures()),
                        new PageClickListener() {
                            @Override
                            public void onPageClick(View view, int position) {
                                openPhotoViewer(0, true, position);
                            }
                        });

        // layout params the adapter applies to its pages
        FrameLayout.LayoutParams adapterLp = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Each page is pinned to the right edge and centred vertically.
        adapterLp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;

        adapter.setPageLayoutParams(adapterLp);

        viewPager = (ViewPager) view.findViewById(R.id.view_profile_main_viewpager);
        // Other users' profiles use the picture adapter directly. The own profile wraps it in
        // ProfilePagerAdapter, which requires the activity to implement PanelHost, or the cast
        // throws.
        if (!ownProfile)
            viewPager.setAdapter(adapter);
        else {
            viewPager.setAdapter(new ProfilePagerAdapter((PanelHost)activity, adapter));
        }
        viewPager.setPageTransformer(false, new SlideOutTransformer());

        IconPageIndicator pageIndicator = (IconPageIndicator) view.findViewById(R.id.view_profile_main_pageindicator);
        pageIndicator.setViewPager(viewPager);
        // Called after setViewPager so the indicator builds its icons from the adapter it was just
        // given.
        pageIndicator.notifyDataSetChanged();
        // For other users, a single picture hides the indicator: a size of 1 is below 2, so it
        // becomes INVISIBLE. The own profile leaves the indicator's visibility as the layout set
        // it.
        if (!ownProfile)
            pageIndicator.setVisibility(user.getProfilePictures().size() < 2 ? View.INVISIBLE : View.VISIBLE);

        // Reopens the page saved by saveState, or page 0 when there is no saved state.
        viewPager.setCurrentItem(pagerStartIndex);
    }

    private void addOverlayButtons(RelativeLayout overlayLayout) {
        // Clearing first means that binding again replaces the overlay buttons instead of stacking
        // a second set.
        overlayLayout.removeAllViews();

        // Order matters here. The direct-message icon is placed RIGHT_OF the credits text id, so
        // addCreditsView must add that view first.
        if (isEnabled()) {
            addAddPhotoButton(overlayLayout);

            addCreditsView(overlayLayout);

            addDirectMessagesView(overlayLayout);

        } else {
            addPhotoCountButton(overlayLayout);

            // Hidden users get no action or chat buttons unless this is the viewer's own profile.
            // Match status 0 or 3 leads to addActionButtons, which adds save, no and yes only for
            // status 0. Any other status shows chat-now, but only for a privileged id or when the
            // premium status allows chatting.
            if (!user.isHidden() || ownProfile) {
                if (user.getMatchStatus() == 0 || user.getMatchStatus() == 3)
                    addActionButtons(overlayLayout);
                else if (IdUtils.isPrivilegedId(user.getId()) ||
                        AppServices.getPremiumStatus().canChatWith(user.getId()))
                    addChatNowButton(overlayLayout);
            }
        }
    }

    /**
     * Returns immediately unless the activity is a NavigationHost; this check also applies to the
     * enabled branch. The enabled branch opens the photo manager at startAlbum. Otherwise the
     * photo count is the sum of three lists: for example, 1 profile picture, 2 album pictures and
     * 0 facebook pictures give 3.
     */
    protected void openPhotoViewer(int startAlbum, boolean viewPagerClick, int pagerPosition) {
        if (!(activity instanceof NavigationHost)) return;

        if (isEnabled()) {
            Intent intent = new Intent(activity, PhotoManagerActivity.class);
            intent.putExtra("album", startAlbum);
            activity.startActivity(intent);
        } else {
            int numPhotos = user.getProfilePictures().size() +
                    user.getFacebookPictures().size() + user.getNormalPictures().size();

            // The full gallery is used only for another user's profile with more than one photo,
            // when the tap did not come from the pager. With 3 photos, a tap on the photo counter
            // lands here; a pager tap on the same profile falls through to the single viewer.
            if (numPhotos > 1 && !ownProfile && !viewPagerClick) {
                // launch photo gallery
                Fragment fragment = new PhotoGalleryFragment();
                Bundle arguments = new Bundle();
                arguments.putParcelable("user", user);
                fragment.setArguments(arguments);
                ((NavigationHost) activity).getNavigator().showFragment(fragment, true);

            } else if (numPhotos > 0) {

                // Any remaining case with at least one photo opens the gallery viewer. With zero
                // photos, nothing happens.
                ArrayList<AbstractPicture> images = collectPictures();

                // The own profile replaces the collected list with just the first profile picture.
                if (ownProfile) {
                    images = new ArrayList<>();
                    images.add(user.getProfilePictures().get(0));
                }

                // launch gallery fragment
                Fragment fragment = new GalleryFragment();
                Bundle arguments = new Bundle();
                arguments.putParcelableArrayList("images", images);
                // collectPictures puts profile pictures first, so a pager position over the
                // profile pictures indexes the same picture here.
                arguments.putInt("current_image", pagerPosition);
                fragment.setArguments(arguments);
                ((NavigationHost) activity).getNavigator().showFragment(fragment, true);
            }
        }
    }

    /**
     * Order is profile pictures, then album pictures, then facebook pictures. Facebook entries are
     * stored as ids and wrapped in FacebookPhoto objects here, with the user's id and a null third
     * argument.
     */
    private ArrayList<AbstractPicture> collectPictures() {
        ArrayList<AbstractPicture> images = new ArrayList<>();
        images.addAll(user.getProfilePictures()); // main

        images.addAll(user.getNormalPictures()); // albums

        // facebook pics
        for (String fbPicId : user.getFacebookPictures())
            images.add(new FacebookPhoto(user.getId(), fbPicId, null));
        return images;
    }

    private void addAddPhotoButton(RelativeLayout overlayLayout) {
        // Density converts dp to pixels, and the int cast truncates. At density 1.5, for example,
        // the 53dp top margin becomes 79.5, which is truncated to 79 pixels.
        float dp = overlayLayout.getContext().getResources().getDisplayMetrics().density;
        ImageView cameraButton = new ImageView(overlayLayout.getContext());
        cameraButton.setPadding(
                (int) (12 * 1 * dp), (int) (12 * 1 * dp),
                (int) (12 * 1 * dp), (int) (12 * 1 * dp));
        cameraButton.setImageResource(R.drawable.addphoto_ico);
        cameraButton.setBackgroundResource(R.drawable.button_background_selector);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.topMargin = (int) (53 * 1 * dp);
        cameraButton.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View view) {
                // This button exists only in the enabled branch, so this call opens the photo
                // manager at album 0.
                openPhotoViewer(0, false, 0);
            }
        });
        overlayLayout.addView(cameraButton, lp);
    }

    private void addCreditsView(RelativeLayout overlayLayout) {
        float dp = overlayLayout.getContext().getResources().getDisplayMetrics().density;

        ImageView creditIco = new ImageView(overlayLayout.getContext());
        // The id lets the credits text that follows align to this icon's top and bottom and sit to
        // its right.
        creditIco.setId(R.id.view_profile_main_credits_icon);
        creditIco.setPadding(
                (int) (12 * 1 * dp), (int) (12 * 1 * dp),
                (int) (3 * 1 * dp), (int) (12 * 1 * dp));
        creditIco.setImageResource(R.drawable.credit_ico);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        overlayLayout.addView(creditIco, lp);

        TextView text = new TextViewDefaultTypefaceShadow(overlayLayout.getContext());
        text.setId(R.id.view_profile_main_credits_text);
        // Concatenating with an empty string turns the int credit count into text. Later changes
        // come through onCreditsChanged.
        text.setText("" + AppServices.getAccountStore().getCredits());
        text.setGravity(Gravity.CENTER);
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        text.setTextColor(overlayLayout.getContext().getResources().getColor(R.color.text_white));
        // Kept so onCreditsChanged can update the number without another lookup.
        creditsText = text;
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_TOP, R.id.view_profile_main_credits_icon);
        lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.view_profile_main_credits_icon);
        lp.addRule(RelativeLayout.RIGHT_OF, R.id.view_profile_main_credits_icon);
        overlayLayout.addView(text, lp);
    }

    private void addDirectMessagesView(RelativeLayout overlayLayout) {
        float dp = overlayLayout.getContext().getResources().getDisplayMetrics().density;

        ImageView directMsgsIco = new ImageView(overlayLayout.getContext());
        directMsgsIco.setId(R.id.view_profile_main_nonpremium_directmessages_icon);
        directMsgsIco.setPadding(
                (int) (12 * 1 * dp), (int) (12 * 1 * dp),
                (int) (3 * 1 * dp), (int) (12 * 1 * dp));
        directMsgsIco.setImageResource(R.drawable.direct_message_profile);
        this.directMessagesIcon = directMsgsIco;
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Placed RIGHT_OF the credits text, so it depends on addCreditsView having run earlier in
        // the same pass.
        lp.addRule(RelativeLayout.RIGHT_OF, R.id.view_profile_main_credits_text);
        overlayLayout.addView(directMsgsIco, lp);

        TextView text = new TextViewDefaultTypefaceShadow(overlayLayout.getContext());
        text.setText("" + AppServices.getBillingManager().getDirectMessageCount());
        text.setGravity(Gravity.CENTER);
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        text.setTextColor(overlayLayout.getContext().getResources().getColor(R.color.text_white));
        this.directMessagesText = text;
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_TOP, R.id.view_profile_main_nonpremium_directmessages_icon);
        lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.view_profile_main_nonpremium_directmessages_icon);
        lp.addRule(RelativeLayout.RIGHT_OF, R.id.view_profile_main_nonpremium_directmessages_icon);
        overlayLayout.addView(text, lp);

        // Runs only after both directMessagesIcon and directMessagesText are assigned, because it
        // sets the visibility of both.
        updateDirectMessagesVisibility();
    }

    private void addPhotoCountButton(RelativeLayout overlayLayout) {
        int numPhotos = user.getProfilePictures().size() + user.getNormalPictures().size() +
                user.getFacebookPictures().size();
        // The counter appears only for visible users with at least two photos, counted across all
        // three lists.
        if (!user.isHidden() && numPhotos > 1) {
            Context context = overlayLayout.getContext();
            float dp = context.getResources().getDisplayMetrics().density;
            ImageView cameraButton = new ImageView(context);
            // The id anchors the count label that follows below and left-aligned with this button.
            cameraButton.setId(R.id.view_profile_main_photos_button);
            cameraButton.setPadding(
                    (int) (12 * 1 * dp), (int) (12 * 1 * dp),
                    (int) (12 * 1 * dp), (int) (12 * 1 * dp));
            cameraButton.setImageResource(R.drawable.photo_counter);
            cameraButton.setBackgroundResource(R.drawable.button_background_selector);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.topMargin = (int) (53 * 1 * dp);
            cameraButton.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View view) {
                    openPhotoViewer(0, false, 0);
                }
            });
            overlayLayout.addView(cameraButton, lp);

            TextView text = new TextViewDefaultTypefaceShadow(context);
            text.setText("" + numPhotos);
            text.setGravity(Gravity.CENTER);
            text.setTextColor(context.getResources().getColor(R.color.text_white));
            text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.addRule(RelativeLayout.ALIGN_LEFT, R.id.view_profile_main_photos_button);
            lp.addRule(RelativeLayout.BELOW, R.id.view_profile_main_photos_button);
            // The negative margin pulls the label up over the button's lower edge: at density 2,
            // -12dp becomes -24 pixels.
            lp.topMargin = (int) (-12 * 1 * dp);
            overlayLayout.addView(text, lp);
        }
    }

    private void addActionButtons(RelativeLayout overlayLayout) {
        float dp = overlayLayout.getContext().getResources().getDisplayMetrics().density;

        LayoutParams centeringHelperLp = new LayoutParams(1, 1);
        centeringHelperLp.addRule(RelativeLayout.CENTER_IN_PARENT);

        ImageView save = new ImageView(overlayLayout.getContext());
        save.setImageResource(R.drawable.saveprofile_ico);
        save.setBackgroundResource(R.drawable.button_background_selector);
        save.setPadding(0, (int) (10 * 1 * dp), 0, (int) (10 * 1 * dp));
        // Starts at 180 degrees when the user's id is in savedIds, and 0 otherwise. Using animate
        // instead of setting the rotation directly means the change plays over 100 ms.
        save.animate().rotation(user != null && SaveForLaterHelper.savedIds.contains(user.getId()) ? 180 : 0)
                .setDuration(100);
        LayoutParams lp = new LayoutParams((int) (40 * 1 * dp), LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Only status 0 shows the save button. For status 3 it is built and given a listener but
        // never added.
        if (user.getMatchStatus() == 0) overlayLayout.addView(save, lp);

        save.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View view) {
                AppServices.getBootstrapper().trackEvent("core", "saveforlater", "profile",
                        -1, null);
                SaveForLaterHelper.toggleSaveForLater(activity, user.getId(), save);
            }
        });

        LinearLayout buttonLayout = new LinearLayout(overlayLayout.getContext());
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayout.setPadding(
                (int) (10 * 1 * dp), (int) (10 * 1 * dp),
                (int) (10 * 1 * dp), (int) (10 * 1 * dp));
        // Turning off clipping lets children draw past the row's padding and bounds instead of
        // being cut off.
        buttonLayout.setClipToPadding(false);
        buttonLayout.setClipChildren(false);
        lp = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        overlayLayout.addView(buttonLayout, lp);

        // A 10dp gap goes after the no and message buttons. The yes button, last in the row, gets
        // no right margin.
        final int buttonMargin = (int) (10 * 1 * dp);

        // "no" button
        ImageView noButton = new ImageView(overlayLayout.getContext());
        noButton.setImageResource(R.drawable.no_btn);
        noButton.setClickable(true);

        LinearLayout.LayoutParams noButtonLp = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        noButtonLp.rightMargin = buttonMargin;
        if (user.getMatchStatus() == 0) buttonLayout.addView(noButton, noButtonLp);

        // "message" button
        final FrameLayout messageButton = new FrameLayout(overlayLayout.getContext());
        messageButton.setClickable(true);

        LinearLayout.LayoutParams msgButtonLp = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        msgButtonLp.rightMargin = buttonMargin;

        // "message" button background image
        ImageView messageView = new ImageView(overlayLayout.getContext());
        messageView.setImageResource(R.drawable.msg_btn);
        messageButton.addView(messageView);

        // remaining direct message indicator
        TextView msgsRemainingText = new TextView(overlayLayout.getContext());
        msgsRemainingText.setTypeface(TypefaceCache.getTypeface(overlayLayout.getContext(),
                FontFamily.HelveticaLTBold));
        msgsRemainingText.setText("" + AppServices.getBillingManager().getDirectMessageCount());
        msgsRemainingText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        msgsRemainingText.setTextColor(Color.WHITE);
        msgsRemainingText.setBackgroundResource(R.drawable.jellyblue_rounded_rect);
        msgsRemainingText.setPadding((int) (3 * 1 * dp), 0, (int) (3 * 1 * dp), 0);
        // Overwrites the field with this badge, so count updates from update now go to the message
        // button's badge.
        directMessagesText = msgsRemainingText;
        // Visibility is applied to the text before the icon. When directMessagesIcon was never
        // built, the exception at the icon is caught after the badge has already been updated.
        updateDirectMessagesVisibility();

        FrameLayout.LayoutParams remainingMsgsLp = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        remainingMsgsLp.rightMargin = (int) (5 * 1 * dp);
        remainingMsgsLp.bottomMargin = (int) (5 * 1 * dp);
        remainingMsgsLp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        messageButton.addView(msgsRemainingText, remainingMsgsLp);

        // The button is added only when PremiumHelper.enabled is set. Its tap handler below is
        // attached either way.
        if (PremiumHelper.enabled) buttonLayout.addView(messageButton, msgButtonLp);


        final ImageView yesButton = new ImageView(overlayLayout.getContext());
        yesButton.setClickable(true);
        yesButton.setImageResource(R.drawable.yes_btn);

        LinearLayout.LayoutParams yesButtonLp = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (user.getMatchStatus() == 0) buttonLayout.addView(yesButton, yesButtonLp);

        // A yes tap sends rating 1, fades out the other buttons, and waits the bounce-out length
        // returned in ms before calling the listener, so the listener runs after the animation.
        ViewScaleUtils.attachScaleTouch(yesButton, 1.1f, new TouchSlopDetector(activity, new TapListener() {
            @Override public void onTap() {
                AppServices.getBootstrapper().trackEvent("core", "yes", "profile",
                        -1, null);
                user.sendRating(1, fragment, true);
                fadeOut(save);
                fadeOut(noButton);
                fadeOut(messageButton);
                int length = ViewScaleUtils.bounceOut(yesButton);
                AppServices.mainHandler.postDelayed(new Runnable() { @Override public void run() {
                    if (listener != null) listener.onActionFinished();
                }}, length);
            }
        }));

        // Same sequence as yes, but it sends rating 2 and fades out the yes button instead.
        ViewScaleUtils.attachScaleTouch(noButton, 1.1f, new TouchSlopDetector(activity, new TapListener() {
            @Override public void onTap() {
                AppServices.getBootstrapper().trackEvent("core", "no", "profile",
                        -1, null);
                user.sendRating(2, fragment, true);
                fadeOut(save);
                fadeOut(yesButton);
                fadeOut(messageButton);
                int length = ViewScaleUtils.bounceOut(noButton);
                AppServices.mainHandler.postDelayed(new Runnable() { @Override public void run() {
                    if (listener != null) listener.onActionFinished();
                }}, length);
            }}));

        // A message tap bounces the button, then waits the returned length. For premium users, it
        // fades out the other buttons, sets match status 3 and notifies the listener.
        ViewScaleUtils.attachScaleTouch(messageButton, 1.1f, new TouchSlopDetector(activity, new TapListener() {
            @Override public void onTap() {
                AppServices.getBootstrapper().trackEvent("core", "msg", "profile",
                        -1, null);
                int length = ViewScaleUtils.bounce(messageButton);
                AppServices.mainHandler.postDelayed(new Runnable() { @Override public void run() {

                if (PremiumHelper.isPremium()) {
                    fadeOut(save);
                    fadeOut(yesButton);
                    fadeOut(noButton);
                    // assume message sent, update opinion
                    user.setMatchStatus(3);
                    if (listener != null) listener.onActionFinished();
                }

                // Runs for premium and non-premium users alike, after the premium block.
                PremiumHelper.showPremiumPrompt(activity, user);

                }}, length);
            }
        }));
    }

    /**
     * Makes the view non-clickable before fading it, so a button that is fading or already
     * invisible ignores taps. The view keeps its place in the layout at alpha 0 after 300 ms.
     */
    private void fadeOut(View view) {
        view.setClickable(false);
        ViewPropertyAnimator animator = view.animate();
        // This check only runs when Java assertions are enabled.
        assert animator != null;
        animator.alpha(0).setDuration(300);

    }


    /**
     * A fixed 111 by 30 dp button, centred at the bottom with a 10dp margin. The white background
     * is tinted green by MULTIPLY blending. A tap bounces it and, after the bounce length,
     * refreshes a ChatMenuItem for the user.
     */
    private void addChatNowButton(RelativeLayout overlayLayout) {
        Resources res = overlayLayout.getContext().getResources();
        float dp = res.getDisplayMetrics().density;
        TextView text = new TextViewDefaultTypeface(overlayLayout.getContext());
        text.setBackgroundResource(R.drawable.whitebutton);
        text.getBackground().setColorFilter(
                res.getColor(R.color.jelly_green), PorterDuff.Mode.MULTIPLY);
        text.setText(R.string.chat_now);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(res.getColor(R.color.text_white));
        text.setPadding(0, 0, 0, (int) (0 * 1 * dp));
        LayoutParams lp = new LayoutParams((int) (111 * 1 * dp), (int) (30 * 1 * dp));
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.bottomMargin = (int) (10 * 1 * dp);
        overlayLayout.addView(text, lp);

        text.setClickable(true);
        ViewScaleUtils.attachScaleTouch(text, 1.1f,
                new TouchSlopDetector(activity, new TapListener() { @Override public void onTap() {
                    final int length = ViewScaleUtils.bounceWithScale(text, 1.1f);
                    AppServices.mainHandler.postDelayed(new Runnable() { @Override public void run() {

                        new ChatMenuItem(activity, user).refresh();

                    }}, length);
                }})
        );
    }

    /**
     * Credits listener callback. Before addCreditsView runs, or when the overlay took the other
     * branch, creditsText is null and the update is skipped.
     */
    @Override public void onCreditsChanged(final int newValue) {
        if (creditsText != null)
            creditsText.setText("" + newValue);
    }

    /**
     * Records the current page both in pagerStartIndex and in the bundle. The page is kept only if
     * the pager has been bound.
     */
    @Override public void saveState(Bundle state) {
        super.saveState(state);
        if (viewPager != null) {
            pagerStartIndex = viewPager.getCurrentItem();
            state.putInt("main_pager_start_index", pagerStartIndex);
        }
    }

    @Override public void restoreState(Bundle state) {
        super.restoreState(state);
        // Falls back to page 0 when there is no bundle or the key is missing.
        pagerStartIndex = state != null ? state.getInt("main_pager_start_index", 0) : 0;
    }

    /**
     * Billing observer callback. It refreshes the count text and visibility, and any exception,
     * such as the fields not being bound yet, is dropped.
     */
    @Override public void update(Observable observable, Object data) {
        try {
            directMessagesText.setText("" + AppServices.getBillingManager().getDirectMessageCount());
            updateDirectMessagesVisibility();
        } catch (Exception ignored) {}
    }

    /**
     * Visible only with a positive message count and no subscription. For example, 3 messages
     * while unsubscribed gives VISIBLE, and 0 gives GONE, which also frees the views' space in the
     * layout.
     */
    private void updateDirectMessagesVisibility() {
        try {
            int visibility =
                    AppServices.getBillingManager().getDirectMessageCount() > 0 && !AppServices.getSocialHub().isSubscribed() ?
                            View.VISIBLE : View.GONE;
            directMessagesText.setVisibility(visibility);
            directMessagesIcon.setVisibility(visibility);
        } catch (Exception ignored) {}
    }
}
