/*
 * Screens the downtime retry button can reopen, or Login to recheck status.
 */
package com.obroria.jelly.util.fragments;

public enum RetryTarget {
    Login, GlancePager, Browse, Views, Hotlist,
}
