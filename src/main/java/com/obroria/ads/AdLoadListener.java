/*
 * Callback that hands back the provider which finished loading an ad.
 */
package com.obroria.ads;

public interface AdLoadListener {
    void onAdLoaded(AdProvider provider);
}
