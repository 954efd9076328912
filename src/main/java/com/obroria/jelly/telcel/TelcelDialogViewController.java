/*
 * Runs the one-off purchase dialog. setUpViews fills the price and code from the item's "telcel"
 * config and wires the buttons, and a buy tap then takes one of two paths fixed at setup. Users
 * marked subscribed go through requestPurchase, an HTTP purchase followed by confirmation polls in
 * checkConfirmation. Others go through sendSms, which texts a generated message and waits for a
 * matching reply SMS. Each path ends in listener.dismiss on success or in timeoutTask on failure,
 * and the two share smsReceiver, the loading view and timeoutTask.
 */
package com.obroria.jelly.telcel;

import android.content.Context;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.store2.StoreItem;
import com.obroria.jelly.payment.PaymentMethodBase;
import com.obroria.jelly.payment.SmsCallback;
import com.obroria.jelly.payment.SmsReceiver;
import com.obroria.jelly.payment.SmsResultListener;
import com.obroria.jelly.payment.SmsSender;
import com.obroria.jelly.payment.SubscriptionStatus;

import org.json.JSONObject;

public class TelcelDialogViewController {

    Context context;
    private TelcelPaymentMethod payment;
    private View dialogView;
    private StoreItem paymentRequest;
    private JSONObject config;
    /**
     * Must be set through setListener before a buy tap, since every success path calls dismiss on
     * it directly.
     */
    DismissCallback listener;
    View loadingView;
    View buyButton;
    /**
     * Non-null only while a reply SMS is awaited; sendSms uses it to refuse a second send, and
     * whichever side ends the wait unregisters and clears it.
     */
    SmsReceiver smsReceiver;
    /**
     * Shared failure action run on the main handler. It is both the delayed timeout of the SMS
     * path and the immediate failure step of the HTTP path, so one removeCallbacks call cancels
     * whichever copy is queued.
     */
    Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
           if (smsReceiver != null) {
                context.unregisterReceiver(smsReceiver);
                smsReceiver = null;
            }
            // hide loading
            loadingView.setVisibility(View.INVISIBLE);
            Toast.makeText(context, R.string.telcel_error_during_purchase, Toast.LENGTH_SHORT).show();
        }
    };
    public TelcelDialogViewController(Context context, TelcelPaymentMethod telcelIabPaymentMethod, View dialogView, StoreItem paymentRequest) {
        this.context = context;
        this.payment = telcelIabPaymentMethod;
        this.dialogView = dialogView;
        this.paymentRequest = paymentRequest;
        setUpViews();
    }

    public void setListener(DismissCallback dismissCallback) {
        this.listener = dismissCallback;
    }

    /**
     * Without a telcel config the price and code views keep their layout content; the description
     * always shows the product id.
     */
    private void setUpViews() {
        // get the config for the item to display
        this.config = paymentRequest.getData().optJSONObject("telcel");
        // setup views
        loadingView = dialogView.findViewById(R.id.telcel_dialog_loading);
        buyButton = dialogView.findViewById(R.id.telcel_dialog_buy_button);
        View termsButton = dialogView.findViewById(R.id.telcel_dialog_terms_and_conditions_button);
        final TextView descriptionText = (TextView) dialogView.findViewById(R.id.telcel_dialog_description);
        final TextView priceText = (TextView) dialogView.findViewById(R.id.telcel_dialog_price);
        final TextView codeText = (TextView) dialogView.findViewById(R.id.telcel_dialog_code);
        final TextView termsText = (TextView) dialogView.findViewById(R.id.telcel_dialog_terms_and_conditions);
        // description text
        descriptionText.setText(paymentRequest.getProductId());
        // determine if this is a subscribed user
        final boolean subscribed = (payment.getSubscriptionState() == SubscriptionStatus.SUBSCRIBED);
        // if config is not null init the view with it
        if (config != null) {
           // price and code
            String fullSubscribedPrice = config.optString("subscribed_price", "");
            // Subscribed users see subscribed_price, defaulting to empty, and no code; others see
            // price and the code after three spaces, e.g. code "AB" shows as "   AB".
            priceText.setText(subscribed ? fullSubscribedPrice : config.optString("price"));
            String code = config.optString("code");
            codeText.setText((subscribed) ? "" : ("   " + code));
        }

        // terms and conditions button
        termsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The remote config is read on each tap, not when the dialog is built.
                termsText.setText(AppServices.getRemoteConfig().getJson().optString("telcel_terms_and_conditions"));
            }
        });
        // buy button
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // show loading
                loadingView.setVisibility(View.VISIBLE);
                // block the buy button
                buyButton.setEnabled(false);
                buyButton.animate().alpha(0.5f).setDuration(150);
                // execute the purchase
                if (subscribed) {
                    // subscribed was captured in setUpViews, so a state change after the dialog
                    // opens does not switch the path.
                    requestPurchase();
                } else {
                    sendSms();
                }
            }
        });
    }

    /**
     * POSTs a purchase for the stored phone number with a fresh 10-character token. Every
     * confirmation poll reuses that token, the ids and the SKU, which is the product key without
     * underscores, e.g. "gem_pack" becomes "gempack". Only a body of exactly "0" starts polling;
     * any other body, or null from a failed request, runs timeoutTask.
     */
    void requestPurchase() {
        final String token = payment.generateCode(10);
        final String phoneNumber = PaymentMethodBase.getPhoneNumberFetcher().getPhoneNumber();
        final String productId = payment.getProductId();
        final String carrierId = payment.getCarrierId();
        final String sku = paymentRequest.getProductKey().replace("_", "");
        TelcelPurchaseTask telcelPurchaseTask = new TelcelPurchaseTask(phoneNumber
                , productId
                , carrierId
                , sku
                , token
                , new TelcelResponseListener() {
            @Override
            public void onResponse(String responseCode) {
                if (responseCode != null && responseCode.equals("0")) {
                    checkConfirmation(phoneNumber, productId, carrierId, sku, token, 0);
                } else {
                    AppServices.mainHandler.post(timeoutTask);
                }
            }
        });
        telcelPurchaseTask.execute();
    }

    /**
     * Each call starts one confirm-only task, which sleeps one second before its GET, and a "0"
     * reply calls this again with attempt + 1. A "1" reply reports success and any other or null
     * reply fails. Attempt 20 fails without a request, so at most 20 polls run, roughly 20 seconds
     * plus network time.
     */
    final void checkConfirmation(final String phoneNumber, final String productId, final String carrierId, final String sku, final String token, final int attempt) {
        if (attempt < 20) {
            final TelcelPurchaseTask WaitConfirmTask = new TelcelPurchaseTask(phoneNumber
                    , productId
                    , carrierId
                    , sku
                    , token
                    , true
                    , new TelcelResponseListener() {
                @Override
                public void onResponse(String responseCode) {
                    if (responseCode != null && responseCode.equals("0")) {
                        checkConfirmation(phoneNumber, productId, carrierId, sku, token, attempt + 1);
                    } else if (responseCode != null && responseCode.equals("1")) {
                        listener.dismiss();
                    } else {
                        AppServices.mainHandler.post(timeoutTask);
                    }
                }
            });
            WaitConfirmTask.execute();
        } else {
            AppServices.mainHandler.post(timeoutTask);
        }
    }

    /**
     * Arms timeoutTask for 30 seconds while sending; a successful send replaces it with a
     * 10-second wait for the reply, and a failed send runs it at once.
     */
    final void sendSms() {
        // definir si estamos ya esperando sms en cuyo caso salir de este metodo
        if (smsReceiver != null) {
            return;
        }
        // if not generate the message to send to the carrier
        final String message = new StringBuilder().append(payment.getProductId())
                .append(",")
                .append(payment.getCarrierId())
                .append(",")
                .append(paymentRequest.getProductKey().replace("_", ""))
                .append(",")
                .append(payment.generateCode(10)).toString().replace(" ", "");
        // The message is product id, carrier id, SKU and a 10-character random code joined by
        // commas with all spaces removed, so with the fixed ids and key "gem_pack" it reads
        // 4,1,gempack followed by the code.
        AppServices.logInfo("[TelcelIABDialogViewController] sending sms >" + message + "<");
        // instantiate the proper broadcast receiver that will confirm the purchase
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
        smsReceiver = new SmsReceiver(new SmsResultListener() {
            @Override
            public void onSmsResult(String from, String body) {
                AppServices.logInfo("[TelcelIABDialogViewController] received sms >" + body + "<");
                // compare the message
                String[] messageTokens = body.split(",");
                // Only a five-part reply is considered: its first four parts, spaces removed, must
                // equal the sent message ignoring case, and the fifth is taken as the phone
                // number.
                if (messageTokens.length == 5) {
                    String code = new StringBuilder().append(messageTokens[0]).append(",").append(messageTokens[1]).append(",").append(messageTokens[2]).append(",").append(messageTokens[3]).toString().replace(" ", "");
                    String phoneNumber = messageTokens[4].trim();
                    // The number is stored before the comparison, so a non-matching five-part
                    // reply still updates it.
                    PaymentMethodBase.getPhoneNumberFetcher().setPhoneNumber(phoneNumber);
                    if (message.equalsIgnoreCase(code)) {
                        // Non-matching replies leave the receiver registered and the timeout
                        // pending, so waiting goes on until a match or the timeout.
                        context.unregisterReceiver(smsReceiver);
                        smsReceiver = null;
                        // success
                        listener.dismiss();
                        // stop the timeout task from being called
                        AppServices.mainHandler.removeCallbacks(timeoutTask);
                    }
                }
            }
        });
        // Registered before sending so a fast reply is not missed.
        context.registerReceiver(smsReceiver, intentFilter);
        SmsSender smsSender = new SmsSender(context, new SmsCallback() {
            @Override
            public void onSmsSent() {
                AppServices.logInfo("[TelcelIABDialogViewController] succeeded to send sms... waiting for response");
                // stop the send sms timeout task
                AppServices.mainHandler.removeCallbacks(timeoutTask);
                // set the wait for response timeout task
                AppServices.mainHandler.postDelayed(timeoutTask, 10000);
            }

            @Override
            public void onSmsFailed(boolean canceled) {
                AppServices.logInfo("[TelcelIABDialogViewController] failed to send sms... canceled:" + canceled);
                // stop the send sms timeout task
                AppServices.mainHandler.removeCallbacks(timeoutTask);
                AppServices.mainHandler.post(timeoutTask);
            }
        });
        // send the sms
        smsSender.sendSms(message, config.optString("code"));
        // set the timeout task for sending the sms
        AppServices.mainHandler.postDelayed(timeoutTask, 30000);
    }
}
