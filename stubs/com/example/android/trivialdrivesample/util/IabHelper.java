// Stand-in for the in-app billing helper (IabHelper): setup succeeds, the details query answers a price for each SKU of its
// own price list, nothing is owned, every purchase fails as cancelled, except one that a test's own call grants through grantNextPurchase.
package com.example.android.trivialdrivesample.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /** Set only by a test's own call: the next purchase flow succeeds with this purchase, once. */
    private static Purchase granted;

    public static void grantNextPurchase(Purchase purchase) {
        granted = purchase;
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean disposed;
    private OnIabPurchaseFinishedListener purchaseListener;
    private int requestCode;
    private String purchasingItemType;

    public IabHelper(Context ctx, String base64PublicKey) {
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!disposed && listener != null)
                    listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    public void dispose() {
        disposed = true;
        purchaseListener = null;
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != this.requestCode || purchaseListener == null)
            return false;
        OnIabPurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled."), null);
        return true;
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
        launch(requestCode, "inapp", listener);
    }

    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
        launch(requestCode, "subs", listener);
    }

    public void restorePurchaseFlow(int requestCode, String itemType, OnIabPurchaseFinishedListener listener) {
        this.requestCode = requestCode;
        this.purchasingItemType = itemType;
        this.purchaseListener = listener;
    }

    private void launch(int requestCode, String itemType, final OnIabPurchaseFinishedListener listener) {
        this.requestCode = requestCode;
        this.purchasingItemType = itemType;
        this.purchaseListener = null;
        final Purchase purchase = granted;
        granted = null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!disposed && listener != null && purchase != null)
                    listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
                else if (!disposed && listener != null)
                    listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled."), null);
            }
        });
    }

    /** Google Play's own price list (price text, micros, currency): the details it answers for each of these SKUs asked. */
    private static final String[][] PRICES = {
            {"com.obroria.jelly.subscription_live", "$4.99", "4990000", "USD"}, {"com.obroria.jelly.credits_100", "$0.99", "990000", "USD"},
            {"com.obroria.jelly.credits_500", "$3.99", "3990000", "USD"}, {"com.obroria.jelly.jumbo_tile_7", "$1.99", "1990000", "USD"},
            {"com.obroria.jelly.player.1weeks", "$1.99", "1990000", "USD"}, {"com.obroria.jelly.player.1months", "$4.99", "4990000", "USD"},
            {"com.obroria.jelly.player.3months", "$9.99", "9990000", "USD"}};

    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus, final QueryInventoryFinishedListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Inventory inventory = new Inventory(); // owns nothing: only the details of the SKUs asked
                for (String[] p : PRICES) {
                    if (querySkuDetails && moreSkus != null && moreSkus.contains(p[0])) {
                        try {
                            inventory.addSkuDetails(new SkuDetails(new JSONObject().put("productId", p[0]).put("price", p[1])
                                    .put("price_amount_micros", Long.parseLong(p[2])).put("price_currency_code", p[3]).toString()));
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                    }
                }
                if (!disposed && listener != null)
                    listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
            }
        });
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!disposed && listener != null)
                    listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + (purchase == null ? null : purchase.getSku())));
            }
        });
    }
}
