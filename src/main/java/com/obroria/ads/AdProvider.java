/*
 * Contract one ad source implements: it has a name, declares which ad types it supports, and
 * loads, shows and removes ads, with optional lifecycle hooks. The context is assigned by
 * AdManager.
 */
package com.obroria.ads;

import android.content.Context;
import android.view.ViewGroup;

public abstract class AdProvider {

    protected Context context;

    public abstract String getName();

    public abstract boolean supports(AdType type);

    public abstract void loadAd(AdType type, AdLoadListener listener);

    public abstract void removeAd(AdType type);

    public abstract boolean isLoaded(AdType type);

    public abstract void showAd(AdType type, ViewGroup into);

    public void onResume() {
    }

    public void onPause() {
    }

    public void destroy() {
    }
}
