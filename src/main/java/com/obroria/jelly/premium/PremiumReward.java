/*
 * Store item for a subscription product whose SKU starts with the player prefix. setController
 * looks up the SKU's price from the payment method and derives fraction as days of duration per
 * currency unit, and copy carries that state over. purchase asks the given payment method to buy
 * the SKU with this item as callback, and a successful transaction notifies listeners.
 */
package com.obroria.jelly.premium;

import android.content.Context;

import com.obroria.jelly.payment.PaymentMethod;
import com.obroria.jelly.payment2.GooglePlayPaymentMethod;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.store2.StoreItem;

public class PremiumReward extends StoreItem {

    private static final String PLAYER_PREFIX = "com.obroria.jelly.player.";

    private Context context;
    private String sku;
    private GooglePlayPaymentMethod method;
    double fraction;

    /**
     * True only for a non-null SKU with the prefix whose duration from
     * GooglePlayPaymentMethod.getDurationDays is positive.
     */
    public static boolean isPlayerPackage(String sku) {
        return sku != null && sku.startsWith(PLAYER_PREFIX) && GooglePlayPaymentMethod.getDurationDays(sku) > 0;
    }

    public PremiumReward(Context context, String sku) {
        this.context = context;
        this.sku = sku;
    }

    public void setController(GooglePlayPaymentMethod method) {
        this.method = method;
        long priceMicros = method != null ? method.getPriceAmountMicros(sku) : -1;
        // Prices are in micros: 30 days at 2990000 micros is 2.99 units, so fraction is 30 / 2.99
        // ≈ 10.03; with no method or no positive price, fraction is 0.
        fraction = priceMicros > 0 ? GooglePlayPaymentMethod.getDurationDays(sku) / (priceMicros / 1000000d) : 0;
    }

    public double getFraction() {
        return fraction;
    }

    public PremiumReward copy() {
        PremiumReward copy = new PremiumReward(context, sku);
        copy.method = method;
        copy.fraction = fraction;
        // The base item's data is copied only when it is set.
        if (data != null) {
            copy.setData(data);
        }
        return copy;
    }

    @Override
    public String getProductId() {
        // Assumes the SKU starts with the prefix, as isPlayerPackage checks; the id is whatever
        // follows it.
        return sku.substring(PLAYER_PREFIX.length());
    }

    @Override
    public String getProductKey() {
        return sku;
    }

    @Override
    public void purchase(PaymentMethod paymentMethod) {
        paymentMethod.purchase(this, getProductKey(), false, this);
    }

    @Override
    public CharSequence getTitle() {
        return context.getString(R.string.store_premium_name);
    }

    @Override
    public int getTitleRes() {
        return R.drawable.store_premium_ico;
    }

    @Override
    public int getDescriptionRes() {
        return R.drawable.store_premium_award;
    }

    @Override
    public void onTransactionDone(String productKey, boolean success) {
        // The base class handles the transaction first, and listeners are notified only when it
        // succeeded.
        super.onTransactionDone(productKey, success);
        if (success) {
            notifyListeners();
        }
    }
}
