/*
 * Wraps the shared ad manager so that no ad is loaded or shown for ad-free users, and sets up
 * providers once per instance. The first init call registers the AdMob provider, then reads a
 * providers URL from remote config and fetches that JSON, caching it in the "ads_providers"
 * preferences. When the fetch reports loaded, the JSON is handed to the ad manager's applyConfig,
 * so provider settings arrive asynchronously after init returns.
 */
package com.obroria.jelly.ads;

import android.content.Context;
import android.view.ViewGroup;

import com.obroria.ads.AdLoadListener;
import com.obroria.ads.AdManager;
import com.obroria.ads.AdProvider;
import com.obroria.ads.AdType;
import com.obroria.jelly.AppServices;
import com.obroria.jelly.ads.admob.AdmobProvider;
import com.obroria.util.remote.LoadListener;
import com.obroria.util.remote.RemoteConfig;

import java.util.ArrayList;

public class AdsManager extends AdManager {

    /**
     * Set on the first init call so later calls neither re-register providers nor start another
     * remote fetch.
     */
    private boolean loaded = false;
    /**
     * Ad-free users get no ads.
     */
    @Override
    public void loadAd(AdType type, AdLoadListener listener) {
        if (!AppServices.getSocialHub().isAdsDisabled()) {
            super.loadAd(type, listener);
        }
    }

    /**
     * Ad-free users get no ads.
     */
    @Override
    public void showAd(AdType type, ViewGroup into) {
        if (!AppServices.getSocialHub().isAdsDisabled()) {
            super.showAd(type, into);
        }
    }

    @Override
    public void init(Context context) {
        if (!loaded) {
            loaded = true;

            ArrayList<AdProvider> providers = new ArrayList<AdProvider>();
            providers.add(new AdmobProvider());
            // The provider list goes to the manager from AppServices rather than through this
            // instance.
            AppServices.getAdManager().setProviders(providers);

            String adsJsonUrl = AppServices.getRemoteConfig().getJson().optString("ads_providers_url");

            if (adsJsonUrl != null && !providers.isEmpty()) {
                RemoteConfig adsJson = new RemoteConfig();

                // Settings are loaded asynchronously and applied only in onLoaded, so ads
                // requested before that run with the default provider setup.
                adsJson.loadWithListener(context, adsJsonUrl, context.getSharedPreferences("ads_providers", Context.MODE_PRIVATE), new LoadListener() {

                    @Override
                    public void onLoaded(RemoteConfig settings) {
                        AppServices.getAdManager().applyConfig(settings.getJson());
                    }

                });
            }
        }
    }

}
