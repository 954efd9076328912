/*
 * Options for opening the subscription landing; source becomes its source id, and setSource
 * returns this for chaining.
 */
package com.obroria.jelly.telcel;

import android.content.DialogInterface;

public class TelcelPurchaseOptions {

    public DialogInterface.OnDismissListener  dismissListener;
    public String source;

    public TelcelPurchaseOptions setSource(String source) {
        this.source = source;
        return this;
    }
}
