/*
 * Base for the app's activities. It creates per-activity helpers for navigation, loading, panels,
 * awards, subscription gating and undo, and starts the shared services through HurlyCore, Wiire
 * and AppServices in onCreate. A Flurry session and a Google API client connection span onStart to
 * onStop, and the client takes a location fix for the location keeper. Activity results go to
 * AppServices first, then are matched against the location-picker and invitation request codes.
 * Subclasses supply the layout through getLayoutId and can bind views in initViews.
 */
package com.obroria.jelly;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.google.android.gms.appinvite.AppInviteReferral;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.obroria.hurly.core.HurlyCore;
import com.obroria.jelly.chat.JellyUploadService;
import com.obroria.jelly.loading.LoadingController;
import com.obroria.jelly.loading.LoadingHost;
import com.obroria.jelly.navigation.ContentNavigator;
import com.obroria.jelly.navigation.NavigationHost;
import com.obroria.jelly.panel.PanelFragment;
import com.obroria.jelly.panel.PanelHost;
import com.obroria.jelly.panel.PanelManager;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.store.AwardHost;
import com.obroria.jelly.store.AwardPresenter;
import com.obroria.jelly.telcel.TelcelHost;
import com.obroria.jelly.telcel.TelcelSubscriptionGate;
import com.obroria.jelly.user.RunnableCallback;
import com.obroria.jelly.util.undo.UndoManager;
import com.obroria.jelly.util.undo.UndoProvider;
import com.obroria.wiire.core.Wiire;
import com.obroria.wiire.core.callback.UploadService;
import com.obroria.wiire.core.location.LocationShareActivity;
import com.obroria.wiire.core.service.ServiceListener;
import com.obroria.wiire.core.service.WiireService;
import com.obroria.wiire.core.util.BlockingConditionRegistry;

public abstract class JellyBaseActivity
        extends ServiceListener
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        LocationListener,
        NavigationHost,
        LoadingHost,
        AwardHost,
        TelcelHost,
        PanelHost,
        RunnableCallback,
        UndoProvider {

    private ContentNavigator dataManager;
    LoadingController navigator;
    private PanelManager panelManager;

    private AwardPresenter notifier;
    private TelcelSubscriptionGate statsTracker;
    private UndoManager undoBar;
    private GoogleApiClient apiClient;
    /**
     * Set by the first location callback; once true, later onConnected calls make no new location
     * request.
     */
    private boolean hasLocation;

    /**
     * Stored by runWhenReady while the location picker is open.
     */
    Runnable pendingCallback;
    /**
     * True between onStart and onStop, and also set during onCreate; isStarted reports it.
     */
    private boolean started = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataManager = new ContentNavigator(this);
        navigator = new LoadingController(this);
        panelManager = new PanelManager(this);
        notifier = new AwardPresenter(this);

        statsTracker = new TelcelSubscriptionGate(this);
        // The layout must be in place before initViews and before the undo bar lookup below.
        setContentView(getLayoutId());
        initViews();

        // HurlyCore and Wiire are initialized before AppServices.init, which uses Wiire's sound
        // player and sets static fields on core-library classes.
        HurlyCore.init(this, savedInstanceState);
        Wiire.initialize(this, savedInstanceState);
        AppServices.init(this, savedInstanceState);
        started = true;
        // The layout from getLayoutId must contain R.id.undobar.
        undoBar = new UndoManager(findViewById(R.id.undobar));

        // Built here but connected only in onStart and disconnected in onStop; this activity
        // receives its callbacks.
        apiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        // Only a fresh launch is checked, so recreating the activity with the same intent does not
        // track the referral again.
        if(savedInstanceState == null) {
            Intent intent = getIntent();
            if(AppInviteReferral.hasReferral(intent)) {
                String id = AppInviteReferral.getInvitationId(intent);
                String link = AppInviteReferral.getDeepLink(intent);
                AppServices.getBootstrapper().trackEvent("appinvitation", "got_invitation", "id: " + id + " ; link: " + link, -1L, null);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs each time an activity is destroyed, including on configuration changes, so the user
        // cache is saved each time.
        AppServices.shutdown();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppServices.handleActivityResult(requestCode, resultCode, data);
        // Result of the location picker started in runWhenReady
        if(requestCode == 45672) {
            // Posting defers the handling until after onActivityResult has returned.
            AppServices.mainHandler.post(new AClosure(this, resultCode, data));
        }
        // Result of the app invitation dialog
        if (requestCode == 56672){
            if (resultCode == RESULT_OK) {
                // On RESULT_OK, ids holds the invitations sent; its length goes to analytics as
                // both the label text and the value.
                String[] ids = AppInviteInvitation.getInvitationIds(resultCode, data);
                AppServices.getBootstrapper().trackEvent("appinvitation", "invite", ids.length + " sent", ids.length, null);
                int credits = getResources().getInteger(R.integer.app_invite_reward);
                // Passes a preference key for the last reward date, a count of 1 and the reward
                // amount. A true result shows a toast with the amount appended to a string
                // resource; otherwise the no-credits message is shown.
                if (AppServices.getAccountStore().awardDailyCredits(this, "last_date_invite_receive_credits", 1, credits, false)) {
                    Toast.makeText(this, getString(0x7f060181) + credits, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, R.string.invitation_no_credits_message, Toast.LENGTH_LONG).show();
                }
            } else {
                Log.d("JELLY_DEBUG", "Faliled to send invitations");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the top panel. The activity handles it normally only when no panel was
        // dismissed and no blocking condition is registered.
        if (!panelManager.dismissTop() && !BlockingConditionRegistry.getInstance().hasBlockingCondition()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        started = true;
        // The Flurry session and the API client connection share the span of the started flag.
        FlurryAgent.onStartSession(this, getString(R.string.flurry_api_key));
        apiClient.connect();
    }

    @Override
    protected void onStop() {
        // Teardown runs in the reverse order of onStart, before super.onStop.
        apiClient.disconnect();
        started = false;
        FlurryAgent.onEndSession(this);
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppServices.resumeSession(this);
    }

    @Override
    public boolean isStarted() {
        return started;
    }

    @Override
    public Activity getActivity() {
        return this;
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        navigator.hideLoading();
        super.onSaveInstanceState(outState);
        // Undo-bar state and the current user are saved here; onRestoreInstanceState and
        // AppServices.init restore them.
        undoBar.saveState(outState);
        AppServices.saveState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        undoBar.restoreState(savedInstanceState);
    }

    @Override
    public ContentNavigator getNavigator() {
        return dataManager;
    }

    @Override
    public LoadingController getLoadingController() {
        return navigator;
    }

    @Override
    public UndoManager getManager() {
        return undoBar;
    }

    @Override
    public PanelManager getPanelManager() {
        return panelManager;
    }

    /**
     * Both panel getters return the same PanelManager instance.
     */
    @Override
    public PanelManager getPanelController() {
        return panelManager;
    }

    @Override
    public void onPanelItemSelected(PanelFragment fragment) {

    }

    /**
     * Layout resource set in onCreate; it must include the undo bar view.
     */
    protected abstract int getLayoutId();

    @Override
    protected Class<? extends WiireService> getServiceClass() {
        return JellyWiireService.class;
    }

    @Override
    protected Class<? extends UploadService> getUploadServiceClass() {
        return JellyUploadService.class;
    }

    @Override
    public AwardPresenter getAwardPresenter() {
        return notifier;
    }

    @Override
    public TelcelSubscriptionGate getSubscriptionGate() {
        return statsTracker;
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // Requests a single update at balanced power and also stores the last known location at
        // once; getLastLocation can return null when no fix is cached, and that value is saved as
        // is.
        if(!hasLocation) {
            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
            locationRequest.setNumUpdates(1);
            // 10000 ms, so 10 seconds.
            locationRequest.setInterval(10000L);
            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
            Location location = LocationServices.FusedLocationApi.getLastLocation(apiClient);
            AppServices.getFileCache().saveLocation(location);
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {

    }

    @Override
    public void onLocationChanged(Location location) {
        AppServices.getFileCache().saveLocation(location);
        // Marks the location as obtained, so a reconnect after a later onStart skips the request.
        hasLocation = true;
    }

    protected void initViews() {

    }

    @Override
    public void runWhenReady(Runnable runnable) {
        // The runnable is kept and the location picker opens centered on the current search
        // location at zoom 11. Its result returns through onActivityResult under request code
        // 45672.
        pendingCallback = runnable;
        Intent intent = new Intent(this, LocationShareActivity.class);
        intent.putExtra("titleId", R.string.select_location);
        intent.putExtra("shareIconId", R.drawable.ok_check);
        intent.putExtra("lat", AppServices.getSearchOptions().getLocationOption().getLatitude());
        intent.putExtra("lon", AppServices.getSearchOptions().getLocationOption().getLongitude());
        intent.putExtra("zoomLevel", 11);
        startActivityForResult(intent, 45672);
    }
}
