/*
 * Hosts the app's main screen and decides what it shows after a user status check reports back
 * through onSuccess or onFailure. onCreate builds the toolbar and four user lists, restoring each
 * from the saved bundle, and reads launch extras into one-shot navigation flags.
 * showInitialContent later consumes those flags in a fixed order. onStart either verifies the
 * subscription or shows the build-update dialog, and dismissing that dialog starts the status
 * check. Chat service messages refresh the pending-chat count in the top bar and notify weakly
 * held chat callbacks. The facebookFriends array, saved across recreation, feeds the user filter.
 */
package com.obroria.jelly;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;

import com.facebook.AppEventsLogger;
import com.facebook.Session;
import com.obroria.campaigntracking.CampaignSender;
import com.obroria.campaigntracking.EventTracker;
import com.obroria.jelly.payment.PaymentMethod;
import com.obroria.jelly.payment.PaymentMethodBase;
import com.obroria.jelly.payment.SubscriptionStatus;
import com.obroria.jelly.payment.SubscriptionStatusListener;
import com.obroria.jelly.telcel.TelcelPaymentMethod;
import com.obroria.jelly.telcel.TelcelSubsDialogHelper;
import com.obroria.jelly.store2.StoreItem;
import com.obroria.jelly.store2.StoreItemListener;
import com.obroria.jelly.store2.SubscriptionStoreItem;
import com.obroria.jelly.browse.BrowseFragment;
import com.obroria.jelly.browse.BrowseTab;
import com.obroria.jelly.browse.HotlistTab;
import com.obroria.jelly.browse.ViewsTab;
import com.obroria.jelly.chat.CallbackRegistry;
import com.obroria.jelly.chat.ChatCallback;
import com.obroria.jelly.chat.pager.ChatTabsFragment;
import com.obroria.jelly.chat.pager.pending.PendingChatLoader;
import com.obroria.jelly.chat.pager.pending.PendingUsersListener;
import com.obroria.jelly.forum.ForumThread;
import com.obroria.jelly.forum.ForumThreadFragment;
import com.obroria.jelly.g.DirectMessageFragment;
import com.obroria.jelly.g.GlanceUserLoader;
import com.obroria.jelly.offerwall.OfferwallHost;
import com.obroria.jelly.panel.PanelFragment;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.premium.GoPremiumFragment;
import com.obroria.jelly.premium.JellyFreeFragment;
import com.obroria.jelly.editprofile.EditProfileFragment;
import com.obroria.jelly.searchoptions.SearchOptionsDismissListener;
import com.obroria.jelly.searchoptions.SearchOptionsUploadListener;
import com.obroria.jelly.searchoptions.SearchOptionsUploadTask;
import com.obroria.jelly.searchoptions.filters.LocationCallback;
import com.obroria.jelly.topbar.TopBarHolder;
import com.obroria.jelly.topbar.TopBarState;
import com.obroria.jelly.topbar.TopBarView;
import com.obroria.jelly.user.ChatUser;
import com.obroria.jelly.user.User;
import com.obroria.jelly.user.UserFilter;
import com.obroria.jelly.user.UserListFactory;
import com.obroria.jelly.user.UserListModel;
import com.obroria.jelly.user.UserStatusChecker;
import com.obroria.jelly.user.facebook.FacebookFriendsHolder;
import com.obroria.jelly.user.login.ResultListener;
import com.obroria.jelly.user.menu.ProfileMenuItem;
import com.obroria.jelly.welcome.WelcomeFragment2;
import com.obroria.wiire.core.Wiire;
import com.obroria.wiire.core.util.BlockingConditionRegistry;
import com.supersonicads.sdk.SSAFactory;
import com.supersonicads.sdk.SSAPublisher;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

public class MainJellyActivity extends JellyBaseActivity implements
        CallbackRegistry, StoreItemListener, OfferwallHost,
        TopBarHolder, LocationCallback, SearchOptionsDismissListener, ResultListener, FacebookFriendsHolder,
        UserFilter, UserListFactory {

    /**
     * Set in onResume and cleared in onPause, so it is non-null only while this activity is
     * resumed.
     */
    public static MainJellyActivity instance;
    /**
     * When true, selecting the premium panel does not close the activity in onPanelItemSelected,
     * even when a subscription is required.
     */
    public static boolean bypassSubscription;
    public static boolean paymentInProgress;
    /**
     * When set, the next onResume clears it and shows JellyFreeFragment once; initViews clears it
     * while a subscription is being confirmed.
     */
    private static boolean showFreeOnResume;

    private TopBarView topBar;
    /**
     * Set to false when launched to open a profile; back with an empty back stack then leaves the
     * activity instead of showing the initial content.
     */
    private boolean allowHomeOnBack = true;
    private ForumThread pendingForumThread;

    /**
     * Set by onSuccess and cleared by onFailure; handleIntent does nothing and back press falls
     * through to the default while it is false.
     */
    protected boolean ready;

    // dynamic callback registration
    private ArrayList<WeakReference<ChatCallback>> chatCallbacks = new ArrayList<WeakReference<ChatCallback>>();
    /**
     * Keeps the pending-chat loader to one run per activity instance, even if the load fails.
     */
    private boolean pendingsLoadStarted;

    // profile open
    private User profileToOpen;

    /**
     * Set only by handleViewIntent for an explore link; reset at the start of onCreate.
     */
    private boolean exploreRequested;
    private boolean goToChats;
    private boolean goToPendings;
    private boolean goToPremiumFragment;

    /**
     * Written by onNewIntent and consumed 500 ms after onResume; it is cleared after that attempt
     * whether or not handleIntent acted on it.
     */
    Intent pendingIntent = null;

    // subscription verification
    private boolean subscriptionConfirming;

    // Browse filters
    private String[] facebookFriends;

    // supersonic
    private SSAPublisher supersonic;

    // lists
    private UserListModel[] userLists;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Each list gets savedInstanceState so it can restore the state that saveListStates wrote
        // into the bundle. Launch extras are read before any content is shown.
        super.onCreate(savedInstanceState);
        // ToolBar
        setupToolbar();

        // lists
        userLists = new UserListModel[]{
                new GlanceUserLoader(this, this, savedInstanceState),
                new BrowseTab(this, this, savedInstanceState),
                new ViewsTab(this, this, savedInstanceState),
                new HotlistTab(this, this, savedInstanceState)
        };

        // restore filter data
        if ((savedInstanceState != null) && savedInstanceState.containsKey("facebook_friends")) {
            // Uses the same key that onSaveInstanceState writes.
            facebookFriends = savedInstanceState.getStringArray("facebook_friends");
        }

        exploreRequested = false;
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            // Only records flags here; showInitialContent acts on them once onSuccess sets ready.
            readLaunchExtras(bundle);
            handleViewIntent(getIntent());
        }

        // The ad manager is attached to this activity before init; its lifecycle calls follow in
        // onStart, onResume, onPause, onStop and onDestroy.
        AppServices.getAdManager().attach(this);
        AppServices.getAdManager().init(this);

        CampaignSender sender = new CampaignSender(this);
        sender.sendStoredData();
        sender.logLaunchAnalytics(AppServices.getBootstrapper());

        SharedPreferences prefs = getSharedPreferences("install", Context.MODE_PRIVATE);
        // A stored time of 0 marks the first launch, so only that launch records the install time.
        if (prefs.getLong("time", 0) == 0) {
            long install = System.currentTimeMillis();
            if (AppServices.getServerManager().isDebugMode()) {
                // In debug mode the install time is backdated by 14 days (1,209,600,000 ms, which
                // fits in an int), so retention reporting can be exercised at once.
                install -= 14 * 24 * 60 * 60 * 1000;
            }
            prefs.edit().putLong("time", install).apply();
        } else {
            // Whole days since install, rounded down by integer division; 3.5 days after install
            // gives 3.
            int days = (int) ((System.currentTimeMillis() - prefs.getLong("time", 0))
                    / 1000 / 60 / 60 / 24);
            // Each day count is tracked at most once and only when it exceeds the last one
            // reported. For example, with 2 stored and 3 computed, it stores 3 and tracks
            // "retention" "3".
            if (days > prefs.getInt("last_reported_retention", 0)) {
                prefs.edit().putInt("last_reported_retention", days).apply();
                new EventTracker(this).track("retention", days + "");
            }
        }

        supersonic = SSAFactory.getPublisherInstance(this);
    }

    @Override
    protected void onDestroy() {
        AppServices.getAdManager().onDestroy();
        // Release errors are swallowed, and the field is nulled either way.
        try {
            supersonic.release(this);
        } catch (Exception e) {
            // ignore
        } finally {
            supersonic = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // Not handled here; onResume picks it up after a delay.
            pendingIntent = intent;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    private void setupToolbar() {
        // The toolbar shows only the inflated custom view, with no background and no content
        // insets, and topBar wraps that view.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customActionBarView = inflater.inflate(R.layout.actionbar, null);
        getSupportActionBar().setCustomView(customActionBarView);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setBackgroundDrawable((Drawable) null);
        ((Toolbar) customActionBarView.getParent()).setContentInsetsAbsolute(0, 0);
        topBar = new TopBarView(this, getSupportActionBar().getCustomView());
    }

    /**
     * Priority is profile, then forum thread, then the chat, pending and premium flags. When a
     * profile or thread is present the three flags keep their earlier values, and a null bundle
     * changes nothing.
     */
    private void readLaunchExtras(Bundle bundle) {
        if (bundle != null) {
            Parcelable parcelable = bundle.getParcelable("go_to_profile");
            if (parcelable != null && parcelable instanceof User) {
                allowHomeOnBack = false;
                profileToOpen = (User) parcelable;
            } else {
                allowHomeOnBack = true;
                Parcelable parcelable_fthread = bundle.getParcelable("go_to_forum_thread");
                if (parcelable_fthread instanceof ForumThread) {
                    pendingForumThread = (ForumThread) parcelable_fthread;
                } else {
                    goToChats = bundle.getBoolean("go_to_chats", false);
                    goToPendings = bundle.getBoolean("go_to_pendings", false);
                    goToPremiumFragment = bundle.getBoolean("go_to_premium_fragment", false);
                }
            }
        }
    }

    protected void handleViewIntent(Intent intent) {
        // The path is split on "/", so a leading slash makes values[0] empty. For example,
        // "/explore/a/b/c/d" yields six parts with values[1] equal to "explore", which sets
        // exploreRequested.
        if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null) {
            String link = intent.getData().getPath();
            link.substring(link.lastIndexOf("/") + 1);
            intent.getData().getQueryParameter("message_id");
            String[] values = link.split("/");
            if (values.length > 5 && "explore".equals(values[1])) {
                exploreRequested = true;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Wiire.onCreate(outState);
        // The current user is saved only when one exists, followed by every list's state.
        if (User.getInstance() != null) {
            outState.putParcelable("user", User.getInstance());
        }

        // save lists states
        saveListStates(outState);

        // save filters data
        if (facebookFriends != null) {
            outState.putStringArray("facebook_friends", facebookFriends);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Because && binds tighter than ||, the required-subscription resource triggers
        // verification on its own, while the remote force_subscription flag triggers it only
        // outside debug mode.
        if (getResources().getBoolean(R.bool.is_subscription_required)
                || AppServices.getRemoteConfig().getJson().optBoolean("force_subscription", false)
                && !AppServices.getServerManager().isDebugMode()) {
            verifySubscription(true);
        } else if (subscriptionConfirming) {
            verifySubscription(false);
            subscriptionConfirming = false;
        } else {
            showBuildUpdateDialog();
        }

        AppServices.getAdManager().onStart();
    }

    final void showBuildUpdateDialog() {
        // Skips the dialog when the activity is not started. Both build limits come from remote
        // config and default to 0.
        if (isStarted()) {
            com.obroria.update.BuildUpdateDialog.show(this,
                    AppServices.getRemoteConfig().getJson()
                            .optInt("build_update_dialog_max_build_num", 0),
                    AppServices.getRemoteConfig().getJson()
                            .optInt("build_update_dialog_max_build_num_forced", 0),
                    new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Dismissal starts the status check: with true when no user is loaded,
                            // otherwise with false only when no content fragment is showing yet.
                            // Its result arrives in onSuccess or onFailure.
                            if (isStarted() && User.getInstance() == null) {
                                new UserStatusChecker(MainJellyActivity.this).checkStatus(true);
                            } else if (isStarted()
                                    && getSupportFragmentManager()
                                    .findFragmentById(R.id.content_container) == null) {
                                new UserStatusChecker(MainJellyActivity.this).checkStatus(false);
                            }
                        }
                    }
            );
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppServices.getAdManager().onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppEventsLogger.activateApp(this);

        com.google.android.gms.analytics.Tracker tracker
                = ((JellyApplication) getActivity().getApplication()).getTracker();
        tracker.setScreenName("MainJellyActivity onResume");
        tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());

        AppServices.getAdManager().onResume();
        instance = this;
        // The flag is cleared before showing, so the free fragment appears on only one resume.
        if (showFreeOnResume) {
            showFreeOnResume = false;
            showFreeFragment();
        }

        // Ad SDK errors on resume are swallowed, as they are on pause and destroy.
        try {
            supersonic.onResume(this);
        } catch (Exception e) {
            // ignore
        }

        // Runs on the main looper 500 ms after resume. An intent that arrives while not ready is
        // dropped, because handleIntent ignores it and the field is cleared anyway.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pendingIntent != null) {
                    handleIntent(pendingIntent);
                    pendingIntent = null;
                }
            }
        }, 500);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppEventsLogger.deactivateApp(this);
        AppServices.getAdManager().onPause();
        instance = null;

        try {
            supersonic.onPause(this);
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards every result to the active Facebook session so its login flow can finish.
        if (Session.getActiveSession() != null) {
            Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The open panel consumes back first. A registered blocking condition swallows it, and
        // otherwise a back-stack entry is popped. With a DirectMessageFragment showing, before
        // ready, or when home is disallowed, the default behaviour runs. Only in the remaining
        // case is the initial content shown again.
        if (!getPanelManager().handleBackPressed()) {
            if (BlockingConditionRegistry.getInstance().hasBlockingCondition()) {
                // do nothing
            } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                super.onBackPressed();
            } else if (getSupportFragmentManager()
                    .findFragmentById(R.id.content_container) instanceof DirectMessageFragment
                    || !ready || !allowHomeOnBack) {
                super.onBackPressed();
            } else {
                showInitialContent();
            }
        }
    }

    /**
     * Only the first matching branch runs, and it clears its own flag, so a later call (back press
     * or new intent) falls through to the default DirectMessageFragment. That default is skipped
     * when the notification helper says a glance should be shown. The pending load and the premium
     * panel are checked independently of these branches.
     */
    private void showInitialContent() {
        if (goToChats || goToPendings) {
            getNavigator().clearStack();
            Fragment f = new ChatTabsFragment();
            Bundle bundle = new Bundle();
            if (goToPendings) {
                bundle.putBoolean("go_to_pendings", true);
            }
            f.setArguments(bundle);
            getNavigator().showFragment(f, false);
            goToChats = false;
            goToPendings = false;
        } else if (profileToOpen != null) {
            new ProfileMenuItem(this, profileToOpen).refresh();
            profileToOpen = null;
        } else if (pendingForumThread != null) {
            ForumThreadFragment fragment = new ForumThreadFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("thread", pendingForumThread);
            fragment.setArguments(bundle);
            getNavigator().showFragment(fragment, false);
            pendingForumThread = null;
        } else if (!AppServices.getNotificationHelper().shouldShowGlance(this)
                && !AppServices.getNotificationHelper().shouldShowGlanceDirectMessage(this)) {
            getNavigator().clearStack();
            getNavigator().showFragment(new DirectMessageFragment(), false);
        }
        if (!pendingsLoadStarted) {
            pendingsLoadStarted = true;
            new PendingChatLoader(new PendingUsersListener() {
                @Override
                public void onUsersLoaded(ChatUser[] pendings, String error) {
                    if (error == null) {
                        // The count is updated only on success; on error it stays unchanged and is
                        // not retried, because pendingsLoadStarted stays true.
                        AppServices.getPendingChatManager().setPendingCount(pendings.length);
                    }
                }
            }).loadPendingUsers();
        }
        if (goToPremiumFragment) {
            goToPremiumFragment = false;
            GoPremiumFragment f = new GoPremiumFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("go_to_premium_fragment", true);
            f.setArguments(bundle);
            // The premium panel is shown over whatever content the branches above chose.
            getPanelManager().showPanel(f);
        }
    }

    public void handleIntent(Intent intent) {
        // Before the status check succeeds the extras are ignored entirely, not stored.
        if (ready) {
            readLaunchExtras(intent.getExtras());
            showInitialContent();
        }
    }

    @Override
    public TopBarView getTopBar() {
        return topBar;
    }

    @Override
    public void onSuccess() {
        // Called when the status check succeeds; ready must be set first so later intents and back
        // presses are handled.
        ready = true;
        showInitialContent();
    }

    @Override
    public void onFailure() {
        // Clears the server session and shows the welcome screen on a fresh stack. It then resets
        // every list, not just loadable ones, and drops the current user.
        ready = false;
        AppServices.getServerManager().clearSession();
        getNavigator().clearStack();
        getNavigator().showFragment(new WelcomeFragment2(), false);
        resetUserLists(false);
        User.setInstance(null);
    }

    @Override
    public void onDismiss(final boolean uploaded) {
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                resetUserLists(true);

                if (isStarted()) {
                    Fragment f = getSupportFragmentManager().findFragmentById(R.id.content_container);
                    if (f != null) {
                        // A loadable BrowseFragment is replaced by a new instance through its
                        // public no-argument constructor. If that reflection fails, the old
                        // fragment stays. Any other content fragment is replaced by
                        // DirectMessageFragment, and with no content fragment nothing changes.
                        if (f instanceof BrowseFragment &&
                                ((BrowseFragment) f).getFetcher().canLoad()) {
                            // replace the fragment with a fresh instance of the same class
                            try {
                                Fragment newF = (Fragment) f.getClass().getConstructor().newInstance();
                                getNavigator().clearStack();
                                getNavigator().showFragment(newF, false);
                            } catch (Exception e) {
                                // ignore
                            }
                        } else {
                            getNavigator().clearStack();
                            getNavigator().showFragment(new DirectMessageFragment(), false);
                        }
                    }
                }
            }
        };
        if (uploaded) {
            new SearchOptionsUploadTask(AppServices.getSearchOptions(),
                    new SearchOptionsUploadListener() {
                        @Override
                        public void onUploadResult(boolean success) {
                            if (success) {
                                // The rebuild is posted to the main handler in both paths.
                                AppServices.mainHandler.post(r);
                            }
                        }
                    }).execute();
        } else {
            AppServices.mainHandler.post(r);
        }
    }

    @Override
    public UserListModel create(String key) {
        // Linear search by key over the four lists; the first match wins, and an unknown key
        // returns null.
        for (UserListModel loader : userLists) {
            if (loader.getKey().equals(key)) {
                return loader;
            }
        }
        return null;
    }

    private void resetUserLists(boolean onlyLoadable) {
        for (UserListModel loader : userLists) {
            // With onlyLoadable false every list is reset; with true only those whose canLoad
            // returns true.
            if (!onlyLoadable || loader.canLoad()) {
                loader.reset();
            }
        }
    }

    private void saveListStates(Bundle savedInstanceState) {
        for (UserListModel loader : userLists) {
            loader.saveState(savedInstanceState);
        }
    }

    // Filter

    @Override
    public void setFacebookFriends(String[] facebookFriends) {
        this.facebookFriends = facebookFriends;
    }

    @Override
    public String[] getFacebookFriends() {
        return facebookFriends;
    }

    @Override
    public boolean accept(User user) {
        // Because && binds tighter than ||, a user is accepted when neither side blocks Facebook
        // friends, or no friend list is known, or the user's Facebook id is not in the list. A
        // user is rejected only when blocking applies and the id is listed.
        return !User.getInstance().isBlockFacebookFriends() && !user.isBlockFacebookFriends()
                || facebookFriends == null
                || !Arrays.asList(facebookFriends).contains(user.getFacebookId());
    }

    // Dynamic ChatCallbacks

    @Override
    public void register(ChatCallback callback) {
        // Held weakly, so registration does not keep the callback alive; it is notified at once so
        // it starts from the current state.
        chatCallbacks.add(new WeakReference<ChatCallback>(callback));
        callback.onComplete();
    }

    @Override
    protected void onServiceMessage(int action, Bundle data) {
        AppServices.logInfo("[MainJellyActivity] Received wiire message " + action);
        // Only action 5 refreshes pending chats; every other action is just logged.
        if (action == 5) {
            updateChatPendings();
        }
    }

    public void updateChatPendings() {
        // Reads the pending count from the chat service and pushes it to the top bar before
        // notifying callbacks.
        int pendings = (int) Wiire.chatService.getPendingCount();

        // update the chat pending count in the top bar
        topBar.setChatPendings(pendings);

        // notify live callbacks, dropping the cleared ones
        ChatCallback callback;
        // Iterates backwards so removing a cleared reference does not shift indices still to be
        // visited.
        for (int i = chatCallbacks.size() - 1; i >= 0; i--) {
            callback = chatCallbacks.get(i).get();
            if (callback == null) {
                chatCallbacks.remove(i);
            } else {
                callback.onComplete();
            }
        }
    }

    public void closeChat() {
        // Closing a chat only refreshes the pending count and the callbacks.
        updateChatPendings();
    }

    @Override
    public void syncRunStatus() {
        super.syncRunStatus();
        requestRoster(); // back from the background: the service answers 5 with the chats it stored meanwhile
    }

    // Subscription

    private void verifySubscription(final boolean showChooser) {
        // Does nothing when the subscription gate is bypassed or no subscription product exists.
        // If several Telcel plugins or subscription items are present, the last one found is used.
        if (!getSubscriptionGate().isBypassed()) {
            TelcelPaymentMethod telcel = null;
            for (PaymentMethod method : AppServices.getSocialHub().getPlugins()) {
                if (method instanceof TelcelPaymentMethod) {
                    telcel = (TelcelPaymentMethod) method;
                }
            }
            SubscriptionStoreItem item = null;
            for (StoreItem storeItem : AppServices.getSocialHub().getProducts()) {
                if (storeItem instanceof SubscriptionStoreItem) {
                    item = (SubscriptionStoreItem) storeItem;
                }
            }

            if (item != null) {
                boolean isSubscribed = item.isSubscribed();
                AppServices.logInfo("[MainJellyActivity] checking subscription, was subscribed? "
                        + isSubscribed + " telcel? " + telcel + " carrier details fetcher "
                        + PaymentMethodBase.getCarrierFetcher().getCarrierName());

                if (isSubscribed) {
                    // Already subscribed: the chooser is shown only when requested, then the
                    // build-update dialog.
                    if (showChooser) {
                        item.showPaymentChooser(this);
                    }
                    showBuildUpdateDialog();
                } else if (telcel != null &&
                        PaymentMethodBase.getCarrierFetcher().getCarrierName().equalsIgnoreCase("telcel")) {
                    getLoadingController().showLoading(R.string.finding_friends);
                    final SubscriptionStoreItem subscribedItem = item;
                    telcel.checkSubscription(item.getProductKey(), new SubscriptionStatusListener() {
                        @Override
                        public void onSubscriptionChecked(String productId,
                                                          SubscriptionStatus status) {
                            AppServices.logInfo("[MainJellyActivity] subscription verification finished with status "
                                    + status);
                            // Not subscribed with the chooser requested: offer notifications are
                            // scheduled and the premium panel is shown, and that panel hides the
                            // loading message.
                            if (status != SubscriptionStatus.SUBSCRIBED && showChooser) {
                                JellyFreeFragment.scheduleOfferNotifications(MainJellyActivity.this);
                                showPremiumPanel();
                            } else {
                                getLoadingController().hideLoading();
                                if (status == SubscriptionStatus.SUBSCRIBED) {
                                    new EventTracker(MainJellyActivity.this).track("subscription");
                                    getAwardPresenter().showAwardItem(subscribedItem);
                                    // Subscribed: the event is tracked and the award shown, with
                                    // the build-update dialog following 1500 ms later.
                                    AppServices.mainHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            showBuildUpdateDialog();
                                        }
                                    }, 1500);
                                } else {
                                    showBuildUpdateDialog();
                                }
                            }
                        }
                    });
                } else {
                    // Any other non-subscribed case shows the premium panel after 2000 ms, whether
                    // or not the chooser was requested. It is skipped if the activity has stopped
                    // by then.
                    getLoadingController().showLoading(R.string.finding_friends);
                    AppServices.mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isStarted()) {
                                JellyFreeFragment.scheduleOfferNotifications(MainJellyActivity.this);
                                showPremiumPanel();
                            }
                        }
                    }, 2000);
                }
            }
        }
    }

    @Override
    public void onStoreItemChanged(StoreItem item) {
        // Only subscription items matter; a subscribed item leads to the build-update dialog and
        // an unsubscribed one to the premium panel.
        if (item instanceof SubscriptionStoreItem) {
            AppServices.logInfo("[MainJellyActivity] store item updated"
                    + ((SubscriptionStoreItem) item).isSubscribed());
            if (((SubscriptionStoreItem) item).isSubscribed()) {
                showBuildUpdateDialog();
            } else {
                showPremiumPanel();
            }
        }
    }

    public void showFreeFragment() {
        getNavigator().showFragment(new JellyFreeFragment(), false);
    }

    final void showPremiumPanel() {
        // Hides any loading message left by verifySubscription and hides the top bar before the
        // premium panel opens.
        getLoadingController().hideLoading();
        // go premium
        topBar.setState(TopBarState.Hidden);
        getPanelManager().showPanel(new GoPremiumFragment());
    }

    @Override
    protected void initViews() {
        super.initViews();
        // When the launch intent data confirms a Telcel subscription that is not yet active, the
        // confirmation is recorded for onStart and a loading message shows. Any pending
        // free-fragment display is also cancelled.
        if (TelcelSubsDialogHelper.handleConfirmation(this,
                this.getIntent().getData())) {
            if (!AppServices.getSocialHub().isSubscribed()) {
                MainJellyActivity.showFreeOnResume = false;
                subscriptionConfirming = true;
                getLoadingController().showLoading(R.string.confirming_subscription);
            } else {
                subscriptionConfirming = false;
            }
        } else {
            subscriptionConfirming = false;
        }
    }

    @Override
    public void onPanelItemSelected(PanelFragment panel) {
        super.onPanelItemSelected(panel);

        // Selecting the premium panel closes the activity when a subscription is required, no
        // bypass is set and the user is not subscribed.
        if ((panel instanceof GoPremiumFragment) && !bypassSubscription
                && getResources().getBoolean(R.bool.is_subscription_required)
                && !AppServices.getSocialHub().isSubscribed()) {
            finish();
        }
    }

    // Supersonic

    @Override
    public SSAPublisher getSupersonic() {
        return supersonic;
    }

    @Override
    public void onLocationSelected(float latitude, float longitude) {
        // Passes the picked coordinates to the content fragment's onScrolled; nothing happens when
        // no content fragment is showing.
        EditProfileFragment f = (EditProfileFragment) getSupportFragmentManager()
                .findFragmentById(R.id.content_container);
        if (f != null) {
            f.onScrolled(latitude, longitude);
        }
    }
}
