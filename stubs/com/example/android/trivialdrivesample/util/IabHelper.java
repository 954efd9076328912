// Stand-in for the in-app billing helper (IabHelper): setup succeeds, nothing is owned, every purchase fails as cancelled,
// except one that a test's own call grants through grantNextPurchase.
package com.example.android.trivialdrivesample.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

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

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, final QueryInventoryFinishedListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!disposed && listener != null)
                    listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), new Inventory());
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
