/*
 * Wraps Google Mobile Ads as an ad provider. loadAd builds a search banner view or an
 * interstitial. Only when the SDK reports the ad as loaded does it store the ad in bannerView or
 * interstitialAd and notify the listener. isLoaded and showAd read those two fields, and showAd
 * clears each one once used, so a loaded ad is shown at most once. Every banner created is kept in
 * banners so lifecycle calls can resume, pause and destroy it.
 */
package com.obroria.jelly.ads.admob;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.search.SearchAdView;
import com.google.android.gms.ads.search.SearchAdRequest;
import com.obroria.ads.AdLoadListener;
import com.obroria.ads.AdProvider;
import com.obroria.ads.AdType;

import java.util.ArrayList;

public class AdmobProvider extends AdProvider {

    /**
     * Applied to each ad when loadAd builds it, so setAdUnitId must be called before loadAd to
     * take effect.
     */
    private String adUnitId;

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    @Override
    public String getName() {
        return "admob";
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes every banner created so far, whether it is shown, still loading or waiting in
        // bannerView.
        for (SearchAdView v : banners) {
            v.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        for (SearchAdView v : banners) {
            v.pause();
        }
    }

    @Override
    public void destroy() {
        super.destroy();

        // Banners hold views and listeners, so destroying the provider tears them all down through
        // removeAd.
        removeAd(AdType.BANNER);
    }

    /**
     * All banner views created by loadAd, including ones still loading and ones already placed in
     * a container. bannerView and interstitialAd hold only the latest loaded ad not yet shown.
     */
    private ArrayList<SearchAdView> banners = new ArrayList<SearchAdView>();
    SearchAdView bannerView;
    InterstitialAd interstitialAd;

    @Override
    public boolean supports(AdType type) {
        // Reports support for any type passed in, though loadAd only has branches for BANNER and
        // INTERSTITIAL.
        return true;
    }

    @Override
    public void loadAd(AdType type, final AdLoadListener listener) {
        if (type == AdType.BANNER) {
            final SearchAdView view = new SearchAdView(context);
            // Registered before loading so removeAd and the lifecycle calls reach the view even if
            // it never finishes loading.
            banners.add(view);

            view.setAdUnitId(adUnitId);
            view.setAdSize(AdSize.SMART_BANNER);
            view.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();

                    // A later load overwrites an earlier unshown banner here, so showAd only
                    // offers the newest loaded one.
                    bannerView = view;

                    if (listener != null) {
                        listener.onAdLoaded(AdmobProvider.this);
                    }
                }

            });

            // The search request carries a fixed query and a registered test device id.
            view.loadAd(new SearchAdRequest.Builder()
                    .addTestDevice("930AECE149A194B21743037939F59AA6")
                    .setQuery("social")
                    .build());
        }

        if (type == AdType.INTERSTITIAL) {
            final InterstitialAd interstitial = new InterstitialAd(context);

            interstitial.setAdUnitId(adUnitId);
            interstitial.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();

                    interstitialAd = interstitial;

                    if (listener != null) {
                        listener.onAdLoaded(AdmobProvider.this);
                    }
                }

            });

            interstitial.loadAd(new AdRequest.Builder()
                    .addTestDevice("930AECE149A194B21743037939F59AA6")
                    .build());

        }
    }

    @Override
    public void removeAd(AdType type) {
        if (type == AdType.BANNER) {
            for (SearchAdView v : banners) {
                // The parent is read before destroy so its container can still be hidden
                // afterwards.
                ViewGroup parent = (ViewGroup) v.getParent();

                // Clearing the listener stops a late onAdLoaded from putting a destroyed view back
                // into bannerView.
                v.setAdListener(null);
                v.destroy();

                if (parent != null) {
                    parent.setVisibility(View.GONE);
                }
            }
            banners.clear();
            bannerView = null;
        }

        if (type == AdType.INTERSTITIAL) {
            interstitialAd = null;
        }
    }

    @Override
    public boolean isLoaded(AdType type) {
        return (type == AdType.BANNER && bannerView != null) ||
                (type == AdType.INTERSTITIAL && interstitialAd != null);
    }

    @Override
    public void showAd(AdType type, ViewGroup into) {
        if (type == AdType.BANNER && bannerView != null) {
            // A banner already attached elsewhere is left alone. Otherwise it is attached, the
            // slot is cleared so it is used once, and the container is made visible again after
            // removeAd set it to GONE.
            if (bannerView.getParent() == null) {
                into.addView(bannerView);
                bannerView = null;
                into.setVisibility(View.VISIBLE);
            }
        } else if (type == AdType.INTERSTITIAL && interstitialAd != null) {
            // The interstitial is shown once and dropped, so another loadAd is needed before the
            // next show.
            interstitialAd.show();
            interstitialAd = null;
        }
    }

}
