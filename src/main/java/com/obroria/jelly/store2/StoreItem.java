/*
 * Base for store products that carries a purchase from tap to award. start collects the payment
 * methods that report themselves available for this product and its data. It opens a chooser
 * dialog when there are several, goes straight to the purchase when there is one, and does nothing
 * when there are none. The chosen method's result comes back through onTransactionDone, which
 * tracks an event and shows the award on success. Subclasses define the product identity and how
 * purchase calls the method, and they tell weakly held listeners of changes through
 * notifyListeners.
 */
package com.obroria.jelly.store2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.store.AwardPresenter;
import com.obroria.jelly.payment.PaymentMethod;
import com.obroria.jelly.payment.PaymentMethodChooser;
import com.obroria.jelly.payment.PaymentMethodListener;
import com.obroria.jelly.payment.TransactionListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class StoreItem implements PaymentMethodListener, TransactionListener {

    protected JSONObject data;
    /**
     * Weak references: a listener not referenced elsewhere can be collected and is dropped at the
     * next notification, so callers must keep their own reference.
     */
    private ArrayList<WeakReference<StoreItemListener>> listeners = new ArrayList<>();
    private Dialog dialog;
    private AwardPresenter controller;

    public void setData(JSONObject data) {
        this.data = data;
        // A "telcel2" entry replaces the "telcel" entry
        JSONObject telcel2 = data.optJSONObject("telcel2");
        if (telcel2 != null) {
            try {
                // Changes the JSON object passed in, not a copy, so the caller's data sees the
                // replacement too.
                data.put("telcel", telcel2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public JSONObject getData() {
        return this.data;
    }

    public abstract String getProductId();

    public abstract String getProductKey();

    public abstract void purchase(PaymentMethod method);

    public abstract CharSequence getTitle();

    public String getProductName() {
        return getProductId();
    }

    public void disableClick(View view) {
        view.findViewById(R.id.store_item_description).setOnClickListener(null);
        view.findViewById(R.id.store_item_description).setClickable(false);
    }

    public void start(Context context, AwardPresenter controller) {
        this.controller = controller;

        // Availability is worked out again on each call, so a carrier detected since the last call
        // can change the result.
        List<PaymentMethod> methods = getAvailablePaymentMethods();
        if (methods.size() > 1) {
            showPaymentChooser(context);
        } else if (methods.size() == 1) {
            onMethodSelected(methods.get(0));
        }
    }

    public List<PaymentMethod> getAvailablePaymentMethods() {
        List<PaymentMethod> registeredMethods = AppServices.getSocialHub().getPlugins();
        ArrayList<PaymentMethod> list = new ArrayList<>();
        for (PaymentMethod method : registeredMethods) {
            // Each method decides using the same data object that setData stored.
            if (method.isAvailable(getProductKey(), data)) {
                list.add(method);
            }
        }
        return list;
    }

    public abstract int getTitleRes();

    public abstract int getDescriptionRes();

    public void setController(AwardPresenter controller) {
        this.controller = controller;
    }

    @Override
    public void onTransactionDone(String productKey, boolean success) {
        // The tracked value is 1 for success and 0 for failure.
        AppServices.getBootstrapper().trackEvent("transaction", "done", productKey, success ? 1L : 0L, null);

        // controller is null until start or setController has run; while it is null, no award is
        // shown.
        if (success && controller != null) {
            controller.showAwardItem(this);
        }
    }

    public void showPaymentChooser(Context context) {
        ViewGroup root = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.choose_payment_method, null);
        // This item serves both as the store item and as the listener, so a click in the chooser
        // lands in onMethodSelected. The list of available methods is computed again here,
        // separately from the one start counted.
        new PaymentMethodChooser(root, getAvailablePaymentMethods(), this, this);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(root);
        // Kept so that onMethodSelected can close the dialog before purchasing.
        dialog = builder.show();
    }

    @Override
    public void onMethodSelected(PaymentMethod method) {
        if (dialog != null) {
            dialog.dismiss();
            // Clearing the field stops a later direct selection from dismissing the same dialog
            // again.
            dialog = null;
        }
        purchase(method);
    }

    public void addListener(StoreItemListener listener) {
        listeners.add(new WeakReference<>(listener));
    }

    protected void notifyListeners() {
        // Iterates from the end so that removing a dead reference does not skip the entry after
        // it.
        for (int i = listeners.size() - 1; i >= 0; --i) {
            StoreItemListener listener = listeners.get(i).get();
            if (listener == null) {
                listeners.remove(i);
            } else {
                listener.onStoreItemChanged(this);
            }
        }
    }

}
