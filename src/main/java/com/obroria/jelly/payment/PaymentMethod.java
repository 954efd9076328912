/*
 * Contract for a payment backend: lifecycle hooks tied to a Context and activity results, the row
 * layout shown in the chooser, an availability test per product, and purchase and subscription
 * checks that report back through listener callbacks.
 */
package com.obroria.jelly.payment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obroria.jelly.store2.StoreItem;

import org.json.JSONObject;

public interface PaymentMethod {

    void init(Context context, Bundle savedInstanceState);

    void attach(Context context);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void detach(Context context);

    int getLayoutRes();

    boolean isAvailable(String productKey, JSONObject data);

    void purchase(StoreItem item, String productKey, boolean subscription, TransactionListener callback);

    void checkSubscription(String productKey, SubscriptionStatusListener callback);

}
