package com.obroria.jelly.ads.admob;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.search.SearchAdView;
import com.google.android.gms.ads.search.b;
import com.obroria.ads.AdLoadListener;
import com.obroria.ads.AdProvider;
import com.obroria.ads.AdType;

import java.util.ArrayList;

public class AdmobProvider extends AdProvider {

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
        for (SearchAdView v : banners) {
            v.c();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        for (SearchAdView v : banners) {
            v.b();
        }
    }

    @Override
    public void destroy() {
        super.destroy();

        removeAd(AdType.BANNER);
    }

    private ArrayList<SearchAdView> banners = new ArrayList<SearchAdView>();
    SearchAdView bannerView;
    InterstitialAd interstitialAd;

    @Override
    public boolean supports(AdType type) {
        return true;
    }

    @Override
    public void loadAd(AdType type, final AdLoadListener listener) {
        if (type == AdType.BANNER) {
            final SearchAdView view = new SearchAdView(context);
            banners.add(view);

            view.setAdUnitId(adUnitId);
            view.setAdSize(AdSize.g);
            view.setAdListener(new AdListener() {

                @Override
                public void a() {
                    super.a();

                    bannerView = view;

                    if (listener != null) {
                        listener.onAdLoaded(AdmobProvider.this);
                    }
                }

            });

            view.a(new b()
                    .a("930F347FB1CB58F8C24C0CAB539A76CF")
                    .b("social")
                    .a());
        }

        if (type == AdType.INTERSTITIAL) {
            final InterstitialAd interstitial = new InterstitialAd(context);

            interstitial.a(adUnitId);
            interstitial.a(new AdListener() {

                @Override
                public void a() {
                    super.a();

                    interstitialAd = interstitial;

                    if (listener != null) {
                        listener.onAdLoaded(AdmobProvider.this);
                    }
                }

            });

            interstitial.a(new c_2()
                    .b("930F347FB1CB58F8C24C0CAB539A76CF")
                    .a());

        }
    }

    @Override
    public void removeAd(AdType type) {
        if (type == AdType.BANNER) {
            for (SearchAdView v : banners) {
                ViewGroup parent = (ViewGroup) v.getParent();

                v.setAdListener(null);
                v.a();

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
            if (bannerView.getParent() == null) {
                into.addView(bannerView);
                bannerView = null;
                into.setVisibility(View.VISIBLE);
            }
        } else if (type == AdType.INTERSTITIAL && interstitialAd != null) {
            interstitialAd.a();
            interstitialAd = null;
        }
    }

}
