/*
 * Shared base for payment methods that are offered on one carrier only. init creates process-wide
 * carrier and phone number fetchers on first use, and each instance waits for the carrier result.
 * onCarrierDetected marks the method available when the carrier name equals its key, ignoring
 * case.
 */
package com.obroria.jelly.payment;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

public abstract class PaymentMethodBase implements CarrierDetailsListener, PaymentMethod {

    /**
     * Static, so every subclass instance shares one fetcher and the carrier is detected once per
     * process.
     */
    protected static CarrierDetailsFetcher carrierFetcher;
    protected static PhoneNumberFetcher phoneNumberFetcher;
    protected boolean available;
    protected Context context;

    public abstract String getKey();

    public void init(Context context, Bundle savedInstanceState) {
        this.context = context;
        if (carrierFetcher == null) {
            carrierFetcher = new CarrierDetailsFetcher(context);
        }
        if (carrierFetcher.isDetected()) {
            onCarrierDetected();
        } else {
            carrierFetcher.addListener(this);
            carrierFetcher.fetch();
        }
        if (phoneNumberFetcher == null) {
            phoneNumberFetcher = new PhoneNumberFetcher(context);
            phoneNumberFetcher.load();
        }
    }

    @Override
    public void attach(Context context) {
        this.context = context;
    }

    @Override
    public void onCarrierDetected() {
        available = carrierFetcher.getCarrierName().equalsIgnoreCase(getKey());
    }

    @Override
    public boolean isAvailable(String productKey, JSONObject data) {
        // Also needs an entry under this method's key in the item's data. A missing key and a JSON
        // null both count as absent.
        return available && !data.isNull(getKey());
    }

    public static CarrierDetailsFetcher getCarrierFetcher() {
        return carrierFetcher;
    }

    public static PhoneNumberFetcher getPhoneNumberFetcher() {
        return phoneNumberFetcher;
    }

}
