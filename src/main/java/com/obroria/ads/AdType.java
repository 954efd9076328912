/*
 * Ad formats a provider can support and AdManager routes by.
 */
package com.obroria.ads;

public enum AdType {
    BANNER,
    INTERSTITIAL
}
