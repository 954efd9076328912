/*
 * Store item for subscriptions that keeps a subscribed flag, saved per product key in the
 * "subscriptions" preferences. checkSubscriptions asks each given payment method and folds the
 * answers together in onSubscriptionChecked. One SUBSCRIBED answer settles the flag at once, and
 * all-UNSUBSCRIBED answers clear it. Any UNDETERMINED answer without a SUBSCRIBED one leaves the
 * flag as it was. A successful purchase also sets the flag, and each change is saved, passed to
 * onSubscriptionChanged and sent to listeners.
 */
package com.obroria.jelly.store2;

import android.content.Context;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.payment.PaymentMethod;
import com.obroria.jelly.payment.SubscriptionStatus;
import com.obroria.jelly.payment.SubscriptionStatusListener;

import java.util.List;

public abstract class SubscriptionStoreItem extends StoreItem implements SubscriptionStatusListener {

    /**
     * The initial true is replaced in the constructor by the saved value, which is false when
     * nothing was saved.
     */
    private boolean subscribed = true;
    private List<PaymentMethod> pendingMethods;
    private SubscriptionStatus status;
    /**
     * Number of answers still expected in the current round; zero means no round is running.
     */
    private int pendingChecks;
    public Context context;

    protected SubscriptionStoreItem(Context context) {
        this.context = context;
        subscribed = context.getSharedPreferences("subscriptions", 0).getBoolean(getProductKey(), false);
    }

    @Override
    public void purchase(PaymentMethod method) {
        method.purchase(this, getProductKey(), true, this);
    }

    public abstract void onSubscriptionChanged();

    public void checkSubscriptions(List<PaymentMethod> methods) {
        AppServices.logInfo("[SubscriptionStoreItem] checking subscription status");
        if (pendingChecks == 0) {
            pendingMethods = null;
            // Starts from UNSUBSCRIBED so that only a SUBSCRIBED or UNDETERMINED answer can change
            // the verdict. With an empty list no callback arrives, and the flag stays as it is.
            status = SubscriptionStatus.UNSUBSCRIBED;
            pendingChecks = methods.size();
            for (PaymentMethod method : methods) {
                method.checkSubscription(getProductKey(), this);
            }
        } else {
            // A check is still running; repeat with these methods once it finishes
            pendingMethods = methods;
        }
    }

    private void setSubscribed(boolean value) {
        // Only a real change is saved and announced, so repeated SUBSCRIBED answers in one round
        // notify only once.
        if (value != subscribed) {
            AppServices.logInfo("[SubscriptionStoreItem] saving state " + value);
            context.getSharedPreferences("subscriptions", 0).edit().putBoolean(getProductKey(), value).apply();
            subscribed = value;
            onSubscriptionChanged();
            notifyListeners();
        }
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    @Override
    public void onTransactionDone(String productKey, boolean success) {
        AppServices.logInfo("[SubscriptionStoreItem] Purchase process done " + success);
        super.onTransactionDone(productKey, success);
        // The key check ignores transactions for other products that are delivered to this item.
        if (getProductKey().equals(productKey) && success) {
            setSubscribed(true);
        }
    }

    @Override
    public void onSubscriptionChecked(String productKey, SubscriptionStatus result) {
        synchronized (this) {
            // Answers for another product key still count against pendingChecks but leave status
            // alone.
            if (getProductKey().equals(productKey)) {
                if (result == SubscriptionStatus.SUBSCRIBED) {
                    status = result;
                } else if (result == SubscriptionStatus.UNDETERMINED && status != SubscriptionStatus.SUBSCRIBED) {
                    status = result;
                }
            }
            --pendingChecks;
            // With two methods, UNSUBSCRIBED then UNSUBSCRIBED takes pendingChecks from 1 to 0 and
            // clears the flag on the second answer. UNDETERMINED then UNSUBSCRIBED leaves status
            // UNDETERMINED and changes nothing. A first SUBSCRIBED sets the flag immediately.
            if (status == SubscriptionStatus.SUBSCRIBED || (status == SubscriptionStatus.UNSUBSCRIBED && pendingChecks == 0)) {
                setSubscribed(status == SubscriptionStatus.SUBSCRIBED);
            }

            // A request queued while this round ran starts a new round now. Only the latest queued
            // list is kept, and checkSubscriptions clears it before asking again.
            if (pendingChecks == 0 && pendingMethods != null) {
                checkSubscriptions(pendingMethods);
            }
        }
    }

}
