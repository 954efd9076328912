/*
 * Sells store items either through TelcelDialogViewController's SMS or HTTP flow or, for
 * subscriptions, by opening a landing page through TelcelSubsDialogHelper. It also hands out
 * random codes for those flows. It caches the last subscription state, which
 * TelcelSubscriptionChecker writes back through setSubscriptionState and the dialog reads to
 * choose its path.
 */
package com.obroria.jelly.telcel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.store2.StoreItem;
import com.obroria.jelly.payment.PaymentMethodBase;
import com.obroria.jelly.payment.SubscriptionStatus;
import com.obroria.jelly.payment.SubscriptionStatusListener;
import com.obroria.jelly.payment.TransactionListener;

import java.security.SecureRandom;
import java.util.Random;

import org.json.JSONObject;

public class TelcelPaymentMethod extends PaymentMethodBase {

    /**
     * Alphabet for generateCode: 26 lowercase letters, 26 uppercase letters and 10 digits, 62
     * characters in all.
     */
    private static final String AB = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    private SubscriptionStatus subscriptionState;
    private Random random = new SecureRandom();

    @Override
    public String getKey() {
        return "telcel";
    }

    public String getProductId() {
        return "4";
    }

    public String getCarrierId() {
        return "1";
    }

    @Override
    public void detach(Context context) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public boolean isAvailable(String store, JSONObject storeItem) {
        return super.isAvailable(store, storeItem);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.choose_payment_method_telcel;
    }

    /**
     * Every call first tracks a use_telcel transaction event, whichever branch follows.
     */
    @Override
    public void purchase(final StoreItem storeItem, String productKey, boolean subscription, final TransactionListener transactionListener) {
        // let the server know
        AppServices.getBootstrapper().trackEvent("transaction", "use_telcel", productKey, 0L, null);
        if (!subscription) {
            // if this is not a subscription make a purchase for the store item
            ViewGroup dialogView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.telcel_iap_dialog, null);
            final TelcelDialogViewController dialogController = new TelcelDialogViewController(context, this, dialogView, storeItem);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setView(dialogView);
            final AlertDialog telcelAlertDialog = builder.show();
            dialogController.setListener(new DismissCallback() {
                @Override
                public void dismiss() {
                    telcelAlertDialog.dismiss();
                    // Reports success with the store item's own key, not the productKey argument.
                    transactionListener.onTransactionDone(storeItem.getProductKey(), true);
                }
            });
        } else {
            // if it is a subscription redirect to the wap landing
            boolean isPlusBuild = context.getResources().getBoolean(R.bool.is_subscription_required);
            // The boolean resource picks which remote-config source id to use, with a fixed
            // default when the key is absent; this branch reports no transaction result.
            String sourceId = isPlusBuild ? AppServices.getRemoteConfig().getJson().optString("source_id_plus", "YOUR_SOURCE_ID") : AppServices.getRemoteConfig().getJson().optString("source_id_store", "YOUR_SOURCE_ID");
            TelcelSubsDialogHelper subsDialogHelper = new TelcelSubsDialogHelper(context, sourceId);
            subsDialogHelper.show(storeItem);
        }
    }

    /**
     * Draws each character uniformly from the 62-character alphabet with SecureRandom; length 10,
     * as the callers use, gives 62^10 possible codes.
     */
    public String generateCode(int length) {
        char[] code = new char[length];
        for (int i = 0; i < length; i++) {
            code[i] = AB.charAt(random.nextInt(AB.length()));
        }
        return new String(code);
    }

    @Override
    public void checkSubscription(String productKey, SubscriptionStatusListener subscriptionStatusListener) {
        // Each call uses a new checker, which reports back through setSubscriptionState.
        TelcelSubscriptionChecker telcelSubscriptionChecker = new TelcelSubscriptionChecker(this, subscriptionStatusListener, productKey);
        telcelSubscriptionChecker.check();
    }

    /**
     * Caches the state before notifying, so the listener can already read it through
     * getSubscriptionState.
     */
    public void setSubscriptionState(SubscriptionStatus state, SubscriptionStatusListener listener, String productKey) {
        this.subscriptionState = state;
        listener.onSubscriptionChecked(productKey, state);
    }

    /**
     * Null until a check has completed, which the dialog treats as not subscribed.
     */
    public SubscriptionStatus getSubscriptionState() {
        return this.subscriptionState;
    }
}
