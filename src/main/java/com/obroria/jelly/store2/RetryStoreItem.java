/*
 * Store item for one-time purchases whose delivery can be run again. A successful purchase sets a
 * flag under the product key in the "iap_retry" preferences and calls onRetry. retryIfPending
 * calls onRetry again for as long as that flag stays set, and clearPending resets it.
 */
package com.obroria.jelly.store2;

import android.content.Context;

import com.obroria.jelly.payment.PaymentMethod;

public abstract class RetryStoreItem extends StoreItem {
    protected Context context;

    protected RetryStoreItem(Context context) {
        this.context = context;
    }

    public abstract void onRetry();

    @Override
    public void purchase(PaymentMethod method) {
        // false marks a non-subscription purchase, and the item itself receives the transaction
        // result.
        method.purchase(this, getProductKey(), false, this);
    }

    @Override
    public void onTransactionDone(String productKey, boolean success) {
        super.onTransactionDone(productKey, success);
        if (success) {
            context.getSharedPreferences("iap_retry", 0).edit().putBoolean(getProductKey(), true).apply();
            onRetry();
        }

    }

    public void retryIfPending() {
        if (context.getSharedPreferences("iap_retry", 0).getBoolean(getProductKey(), false)) {
            onRetry();
        }
    }

    public void clearPending() {
        context.getSharedPreferences("iap_retry", 0).edit().putBoolean(getProductKey(), false).apply();
    }
}
