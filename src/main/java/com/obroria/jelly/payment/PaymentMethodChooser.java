/*
 * Builds the payment method picker inside a given root view and reports the picked method to a
 * PaymentMethodListener. The constructor inflates one row per method in list order, then ties each
 * row's click to the method at the same index. When a Telcel method is in the list and the item is
 * a subscription, a recover link opens a dialog that asks for a phone number. Confirming saves the
 * number, attaches a listener to every subscription product and reapplies the catalog plugins, so
 * a restored subscription shows its award.
 */
package com.obroria.jelly.payment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.navigation.NavigationHost;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.store.AwardHost;
import com.obroria.jelly.store2.StoreItem;
import com.obroria.jelly.store2.StoreItemListener;
import com.obroria.jelly.store2.SubscriptionStoreItem;
import com.obroria.jelly.telcel.TelcelPaymentMethod;
import com.obroria.jelly.welcome.WelcomeFragment2;

import java.util.List;

public class PaymentMethodChooser {

    /**
     * Order matters: the row at child index i of the container belongs to methods.get(i).
     */
    private List<PaymentMethod> methods;
    private PaymentMethodListener callback;
    private Dialog dialog;
    private StoreItemListener storeListener;
    Context context;

    public PaymentMethodChooser(ViewGroup root, List<PaymentMethod> methods, StoreItem storeItem, PaymentMethodListener callback) {
        this.context = root.getContext();
        this.methods = methods;
        this.callback = callback;

        final View view = LayoutInflater.from(root.getContext()).inflate(R.layout.choose_payment_method_multiple,
                root, false);
        root.addView(view);
        // populateMethods must run before bindClicks, because bindClicks reads the inflated rows
        // back from the container.
        populateMethods(view);
        bindClicks(view);
        View recoverView = view.findViewById(R.id.choose_preferred_payment_method_recover_subscription);
        // If several Telcel methods are listed, the last one is kept; only its presence is used
        // below.
        TelcelPaymentMethod telcel = null;
        for (PaymentMethod method : methods) {
            if (method instanceof TelcelPaymentMethod) {
                telcel = (TelcelPaymentMethod) method;
            }
        }
        if (telcel != null && storeItem instanceof SubscriptionStoreItem) {
            recoverView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRecoverDialog(context);
                }
            });
        } else {
            // INVISIBLE rather than GONE keeps the link's space in the layout.
            recoverView.setVisibility(View.INVISIBLE);
        }
    }

    private void showRecoverDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_DARK);
        View view = LayoutInflater.from(context).inflate(R.layout.telcel_recover_subscription, null);
        builder.setView(view);
        final EditText text = (EditText) view.findViewById(R.id.telcel_recover_subscription_phone_edittext);
        // Prefills the number the shared PhoneNumberFetcher holds. This relies on
        // PaymentMethodBase.init having created that fetcher first.
        text.setText(PaymentMethodBase.getPhoneNumberFetcher().getPhoneNumber());
        text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    recoverSubscription(String.valueOf(text.getText()));
                }
                // Returning false lets the keyboard go on with its default handling of the action.
                return false;
            }
        });
        builder.setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                recoverSubscription(String.valueOf(text.getText()));
            }
        });
        // Kept in a field so that recoverSubscription can dismiss it.
        dialog = builder.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        // The width is set after show, and the window's attributes are copied first so that only
        // the width changes.
        lp.width = context.getResources().getDimensionPixelSize(R.dimen.dialog_width);
        dialog.getWindow().setAttributes(lp);
    }

    private void recoverSubscription(String phone) {
        // Persists the entered number in the shared fetcher, replacing whatever load had found.
        PaymentMethodBase.getPhoneNumberFetcher().setPhoneNumber(phone);
        dialog.dismiss();
        // Held in a field because store items keep only weak references. Without this strong
        // reference the listener could be collected before any item reports a change.
        storeListener = new StoreItemListener() {
            @Override
            public void onStoreItemChanged(StoreItem source) {
                if (source instanceof SubscriptionStoreItem && ((SubscriptionStoreItem) source).isSubscribed()) {
                    // Shows the award only when the hosting Context can present it. If no one is
                    // logged in to the server, the user is also sent to the welcome screen.
                    if (context instanceof AwardHost) {
                        ((AwardHost) context).getAwardPresenter().showAwardItem(source);
                        if (context instanceof NavigationHost && !AppServices.getServerManager().isLoggedIn()) {
                            ((NavigationHost) context).getNavigator().showFragment(new WelcomeFragment2(), false);
                        }
                    }
                }
            }
        };
        for (StoreItem item : AppServices.getSocialHub().getProducts()) {
            if (item instanceof SubscriptionStoreItem) {
                item.addListener(storeListener);
            }
        }
        // Listeners are attached before this call, so any item change it leads to is reported.
        AppServices.getSocialHub().applyCatalogPlugins();
    }

    private void populateMethods(View view) {
        final ViewGroup container = (ViewGroup) view.findViewById(R.id.choose_preferred_payment_method_container);
        for (PaymentMethod method : methods) {
            LayoutInflater.from(container.getContext()).inflate(method.getLayoutRes(), container, true);
        }
    }

    private void bindClicks(View view) {
        final ViewGroup container = (ViewGroup) view.findViewById(R.id.choose_preferred_payment_method_container);
        // Assumes each method's layout adds exactly one top-level child to the container;
        // otherwise the indices would not line up with methods.
        for (int i = 0; i < container.getChildCount(); ++i) {
            View payView = container.getChildAt(i);
            final PaymentMethod method = methods.get(i);
            payView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectMethod(method);
                }
            });
        }

    }

    private void selectMethod(PaymentMethod method) {
        // A null callback makes row clicks do nothing.
        if (callback != null) {
            callback.onMethodSelected(method);
        }
    }
}
