/*
 * Routes ad requests for a type to registered providers, kept in the order they were set and
 * filtered by an optional JSON config. showAd uses the first enabled provider that already holds a
 * loaded ad for that type. Otherwise it loads through the first enabled provider and shows the ad
 * from the load callback. Banner holders are remembered per type so detachBanner can empty them,
 * and lifecycle calls go to every provider. setProviders copies the current context into each
 * provider, and attach later replaces it for all of them.
 */
package com.obroria.ads;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AdManager {

    /**
     * Keyed by getName(). A duplicate name keeps the first entry's position, but the later
     * provider replaces the earlier one.
     */
    private final Map<String, AdProvider> providers = new LinkedHashMap<String, AdProvider>();
    private final Map<AdType, ViewGroup> banners = new LinkedHashMap<AdType, ViewGroup>();
    private JSONObject config = new JSONObject();
    private Context context;

    public void attach(Activity activity) {
        context = activity;
        for (AdProvider provider : providers.values()) {
            provider.context = activity;
        }
    }

    public void init(Context context) {
    }

    public void setProviders(List<AdProvider> list) {
        providers.clear();
        for (AdProvider provider : list) {
            provider.context = context;
            providers.put(provider.getName(), provider);
        }
    }

    public Map<String, AdProvider> getProviders() {
        return providers;
    }

    public void applyConfig(JSONObject config) {
        this.config = config != null ? config : new JSONObject();
    }

    private List<AdProvider> getEnabledProviders(AdType type) {
        List<AdProvider> result = new ArrayList<AdProvider>();
        for (AdProvider provider : providers.values()) {
            // A provider is enabled unless the config maps its name to false. A missing key counts
            // as true, so an empty config enables every provider that supports the type.
            if (config.optBoolean(provider.getName(), true) && provider.supports(type)) {
                result.add(provider);
            }
        }
        return result;
    }

    public void loadAd(AdType type, AdLoadListener listener) {
        // Only the first enabled provider is asked to load. With no enabled provider nothing
        // happens and the listener is never called.
        for (AdProvider provider : getEnabledProviders(type)) {
            provider.loadAd(type, listener);
            return;
        }
    }

    public void showAd(final AdType type, final ViewGroup into) {
        for (AdProvider provider : getEnabledProviders(type)) {
            if (provider.isLoaded(type)) {
                provider.showAd(type, into);
                return;
            }
        }
        loadAd(type, new AdLoadListener() {
            @Override
            public void onAdLoaded(AdProvider provider) {
                provider.showAd(type, into);
            }
        });
    }

    public void attachBanner(final AdType type, final ViewGroup holder) {
        banners.put(type, holder);
        showAd(type, holder);
    }

    public void detachBanner(AdType type) {
        ViewGroup holder = banners.remove(type);
        if (holder != null) {
            holder.removeAllViews();
        }
    }

    public void hideAd(AdType type) {
        for (AdProvider provider : providers.values()) {
            provider.removeAd(type);
        }
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onResume() {
        for (AdProvider provider : providers.values()) {
            provider.onResume();
        }
    }

    public void onPause() {
        for (AdProvider provider : providers.values()) {
            provider.onPause();
        }
    }

    public void onDestroy() {
        for (AdProvider provider : providers.values()) {
            provider.destroy();
        }
    }
}
