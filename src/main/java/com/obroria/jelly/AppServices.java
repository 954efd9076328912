/*
 * Holds the app's process-wide services as static singletons and wires them up at startup. init
 * runs from the base activity's onCreate. It records the context, builds a main-thread Handler and
 * runs initCore. It then starts the location, dictionary, search-option and store components,
 * restores the current user from saved state, and copies remote-config values into static fields
 * of the networking, sharing and tag-loading classes. Code that runs without an activity can reach
 * initCore through ensureInitialized. Most services are final fields created eagerly; the
 * credential store, tracker and credits manager are created lazily, so their getters depend on
 * initCore or appContext having run first.
 */
package com.obroria.jelly;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.obroria.tracking.Tracker;
import com.obroria.hurly.core.HurlyCore;
import com.obroria.hurly.core.post.ShareHelper;
import com.obroria.hurly.core.tag.TagCategoryLoader;
import com.obroria.hurly.core.tag.TagListLoader;
import com.obroria.hurly.core.util.http.RequestSender;
import com.obroria.jelly.analytics.AnalyticsTracker;
import com.obroria.jelly.ads.AdsManager;
import com.obroria.jelly.chat.pager.pending.PendingCountObservable;
import com.obroria.jelly.credits.CreditsManager;
import com.obroria.jelly.forum.activity.NotificationStore;
import com.obroria.jelly.howto.HowToManager;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.premium.RosterPreferences;
import com.obroria.jelly.premium.UnreadMessageCounter;
import com.obroria.jelly.searchoptions.SearchOptionsManager;
import com.obroria.jelly.session.CredentialStore;
import com.obroria.jelly.session.DefaultLogoutHandler;
import com.obroria.jelly.store.StoreManager;
import com.obroria.jelly.user.ChatRegistry;
import com.obroria.jelly.user.User;
import com.obroria.jelly.user.UserCache;
import com.obroria.jelly.util.location.LocationKeeper;
import com.obroria.util.remote.RemoteConfig;
import com.obroria.util.remote.RemoteVersionManager;
import com.obroria.wiire.core.Wiire;

public class AppServices {

    /**
     * Created with the no-argument Handler constructor, so it binds to the looper of whichever
     * thread first runs init or ensureInitialized; the base activity posts the location-picker
     * result through it.
     */
    public static Handler mainHandler;
    public static Context appContext;
    /**
     * Created once by initCore and reused afterwards; getServerManager returns it as is, so it is
     * null before the first initCore.
     */
    private static CredentialStore serverManager;
    /**
     * Built lazily by getAccountStore and cleared by every init, so each activity creation gets a
     * fresh credits manager bound to the current appContext.
     */
    private static CreditsManager accountStore;
    /**
     * Read throughout init and by DictionaryManager after initCore has asked it to load.
     */
    private static final RemoteConfig remoteConfig = new RemoteConfig();
    private static final DictionaryManager dictionary = new DictionaryManager();
    private static final SearchOptionsManager searchOptions = new SearchOptionsManager();
    private static final LocationKeeper fileCache = new LocationKeeper();
    private static final StoreManager socialHub = new StoreManager();
    private static final UserCache userSession = new UserCache();
    private static final AdsManager adManager = new AdsManager();
    private static final ChatRegistry profileManager = new ChatRegistry();
    private static final PendingCountObservable pendingChatManager = new PendingCountObservable();
    private static final NotificationStore forumManager = new NotificationStore();
    private static final AnalyticsTracker bootstrapper = new AnalyticsTracker();
    private static final RosterPreferences premiumStatus = new RosterPreferences();
    private static final HowToManager notificationHelper = new HowToManager();
    private static final UnreadMessageCounter billingManager = new UnreadMessageCounter();
    private static Tracker tracker;

    /**
     * Order matters: initCore runs before the dictionary loads, because DictionaryManager builds
     * its URL from remoteConfig, and before the remote-config reads at the end of this method.
     */
    public static void init(Context context, Bundle savedInstanceState) {
        appContext = context;
        accountStore = null;
        mainHandler = new Handler();
        initCore(context);
        fileCache.start(context);
        dictionary.loadDictionary(context);
        searchOptions.initialize(context);
        socialHub.onCreate(context, savedInstanceState);
        // The analytics tracker needs the Application, which is reached here only through an
        // Activity; a plain Context skips this step and leaves the tracker uninitialized.
        if (context instanceof Activity) {
            bootstrapper.init((JellyApplication) ((Activity) context).getApplication());
        }
        // Restores the user that saveState stored under the same key, but only when no user is in
        // memory, so a live instance is never replaced.
        if(User.getInstance() == null && savedInstanceState != null) {
            User.setInstance((User) savedInstanceState.getParcelable("current_user"));
        }

        // Unlike the keys below, this one has no fallback, so the request base URL comes entirely
        // from the remote config.
        RequestSender.baseUrl = remoteConfig.getJson().optString("hurly_servlets_base_url");

        // The second argument is the fallback used when the remote config lacks the key; the tag
        // loader URLs below follow the same pattern.
        ShareHelper.shareText = remoteConfig.getJson().optString("hurly_share_url", "http://share.example/blahblah/thread.php?id=");

        // Hands the analytics tracker to the core library through a static field.
        HurlyCore.bubbles = bootstrapper;
        TagCategoryLoader.url = remoteConfig.getJson().optString("hurly_category_tags_url", "https://cdn.example/h_category_tags.json");
        TagListLoader.url = remoteConfig.getJson().optString("hurly_tags_url", "https://cdn.example/h_tags.json");
    }

    /**
     * Fills in appContext and mainHandler only when they are missing, so values set by an earlier
     * init are kept. It then runs initCore, whose null checks keep the credential store and
     * tracker from being rebuilt.
     */
    public static void ensureInitialized(Context context) {
        if(appContext == null) {
            appContext = context;
        }

        if(mainHandler == null) {
            mainHandler = new Handler();
        }
        initCore(context);
    }

    /**
     * Each call refreshes remote versions, reloads the remote config when it is stale, repeats the
     * user-cache, how-to and premium setup, and queues the sounds again; only the credential store
     * and tracker are guarded so they are created once.
     */
    public static void initCore(Context context) {
        if(serverManager == null) {
            serverManager = new CredentialStore(context, new DefaultLogoutHandler());
        }
        // When the credential store holds a primary value, its secondary value is copied into
        // Wiire's static lastText.
        if (getServerManager().hasPrimaryValue()) {
            Wiire.lastText = getServerManager().getSecondaryValue();
        }
        if(tracker == null) {
            tracker = new Tracker(context);
            tracker.start(null);
        }
        RemoteVersionManager.getInstance().refresh(context, context.getString(R.string.remote_json_versions_url));
        // Loads only when isFresh is false, so repeated initCore calls do not refetch a config
        // that is still fresh.
        if(!remoteConfig.isFresh()) {
           remoteConfig.load(context, context.getString(R.string.config_url), context.getSharedPreferences("config", 0));
        }
        userSession.ensureLoaded(context);
        notificationHelper.init(context);
        premiumStatus.setContext(context);
        preloadRawResources();
    }

    public static void resumeSession(Context context) {
        socialHub.onStop(context);
    }

    /**
     * Queues the four UI sounds on Wiire's shared player; this runs on every initCore.
     */
    private static void preloadRawResources() {
        Wiire.soundPlayer.load(R.raw.like);
        Wiire.soundPlayer.load(R.raw.no_like);
        Wiire.soundPlayer.load(R.raw.purchase);
        Wiire.soundPlayer.load(R.raw.send_gift);
    }

    /**
     * Called from the base activity's onDestroy; after the store-manager call it persists the user
     * cache.
     */
    public static void shutdown() {
        socialHub.onStart(appContext);
        userSession.save();
    }

    /**
     * Pairs with the restore in init; nothing is written when there is no current user.
     */
    public static void saveState(Bundle outState) {
        if(User.getInstance() != null) {
            outState.putParcelable("current_user", User.getInstance());
        }
    }

    /**
     * Each activity result reaches the store manager first; the base activity checks its own
     * request codes afterwards.
     */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data) {
        socialHub.onActivityResult(requestCode, resultCode, data);
    }

    public static void refreshSearchOptions(Context ctx) {
        searchOptions.resetPreferences(ctx);
    }

    public static void logInfo(String msg) {
    }

    public static void logWarning(String msg) {
    }

    public static void logError(String msg) {
    }

    public static RemoteConfig getRemoteConfig() {
        return remoteConfig;
    }

    public static DictionaryManager getDictionary() {
        return dictionary;
    }

    public static SearchOptionsManager getSearchOptions() {
        return searchOptions;
    }

    /**
     * Lazily creates the credits manager from appContext. After init clears the field, the next
     * call builds a new one; a call before any init or ensureInitialized passes a null context.
     */
    public static CreditsManager getAccountStore() {
        if(accountStore == null) {
            accountStore = new CreditsManager(appContext);
        }
        return accountStore;
    }

    public static CredentialStore getServerManager() {
        return serverManager;
    }

    public static LocationKeeper getFileCache() {
        return fileCache;
    }

    public static UserCache getUserSession() {
        return userSession;
    }

    public static StoreManager getSocialHub() {
        return socialHub;
    }

    public static AdsManager getAdManager() {
        return adManager;
    }

    public static ChatRegistry getProfileManager() {
        return profileManager;
    }

    public static PendingCountObservable getPendingChatManager() {
        return pendingChatManager;
    }

    public static NotificationStore getForumManager() { return forumManager; }

    public static AnalyticsTracker getBootstrapper() {
        return bootstrapper;
    }

    public static Tracker getTracker() {
        return tracker;
    }

    public static HowToManager getNotificationHelper() {
        return notificationHelper;
    }

    public static RosterPreferences getPremiumStatus() {
        return premiumStatus;
    }

    public static UnreadMessageCounter getBillingManager() {
        return billingManager;
    }
}
