/*
 * Wraps an IabHelper as a PaymentMethod: init creates the helper and starts its setup, and
 * onIabSetupFinished marks it ready, resumes any interrupted purchase and queries the inventory
 * that supplies prices and owned SKUs. purchase launches a one-time or subscription flow and keeps
 * its request code, SKU and listener until onIabPurchaseFinished delivers the outcome, queues a
 * server report through PaymentReporter, consumes the purchase and notifies the listener.
 * onActivityResult must be forwarded from the activity for a flow to finish. checkSubscription
 * answers from the cached inventory and then grants or clears weekly credits.
 */
package com.obroria.jelly.payment2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;
import com.example.android.trivialdrivesample.util.SkuDetails;
import com.obroria.campaigntracking.EventTracker;
import com.obroria.jelly.AppServices;
import com.obroria.jelly.payment.PaymentMethod;
import com.obroria.jelly.payment.SubscriptionStatus;
import com.obroria.jelly.payment.SubscriptionStatusListener;
import com.obroria.jelly.payment.TransactionListener;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.premium.JellyPlusAlarmReceiver;
import com.obroria.jelly.store2.StoreItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class GooglePlayPaymentMethod implements IabHelper.OnIabSetupFinishedListener, IabHelper.QueryInventoryFinishedListener, IabHelper.OnIabPurchaseFinishedListener, PaymentMethod {
	boolean ready;
	IabHelper iabHelper;

	private Inventory inventory;

	private TransactionListener callback;

	private PaymentReporter reporter;
	private String pendingSku;

	private Activity activity;
	private String itemType;
	/**
	 * Set when startSetup is called while a query is running, so onQueryInventoryFinished runs it
	 * again once.
	 */
	private boolean setupRetryPending;
	private boolean setupInProgress;
	/**
	 * Nonzero while a purchase flow is outstanding; purchase launches nothing else until
	 * onIabPurchaseFinished resets it, and onIabSetupFinished uses it to restore the flow.
	 */
	private int pendingRequestCode;
	/**
	 * Time in milliseconds of the last pending-report flush, which attach throttles to once per
	 * 300000 ms (five minutes).
	 */
	private long lastSyncTime;

	public GooglePlayPaymentMethod() {}

	@Override
	public void init(Context context, Bundle activityState) {
		// The helper is built only once; later init calls just replace the reporter.
		if (iabHelper == null) {
			if (context instanceof Activity)
				activity = (Activity)context;
			iabHelper = new IabHelper(activity, getPublicKey());
			iabHelper.startSetup(this);

		}

		reporter = new PaymentReporter(context);
	}

	@Override
	public void detach(Context context) {
		// Only the activity the helper was built with may dispose it; an IllegalArgumentException
		// from dispose is printed and the helper is still dropped, so the next init builds a new
		// one.
		if (context == activity) {
			if (iabHelper != null)
				try {
					iabHelper.dispose();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			iabHelper = null;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are ignored before setup succeeds and after detach.
		if (iabHelper != null && ready) {
			iabHelper.handleActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void attach(Context context) {
		if (context instanceof Activity)
			activity = (Activity)context;

		// The reporter is created in init, so attach relies on init having run first. Example: a
		// second attach 200000 ms after a flush sends nothing.
		if (System.currentTimeMillis() - lastSyncTime > 300000) {
			lastSyncTime = System.currentTimeMillis();
			reporter.sendPendingReports();
		}
	}

	@Override
	public boolean isAvailable(String packageName, JSONObject productInfo) {
		return ready;
	}

	@Override
	public void purchase(StoreItem item, String packageName, boolean recurring, TransactionListener callback) {
		AppServices.logInfo("[GooglePlayPaymentMethod] purchasing " + packageName);
		AppServices.getBootstrapper().trackEvent("transaction", "use_google", packageName, 0L, null);

		// A second purchase while one is pending launches no flow, but the checkout event below is
		// still sent.
		if (pendingRequestCode == 0) {
			pendingRequestCode = new Random().nextInt(1000);
			itemType = recurring ? "subs" : "inapp";
			this.callback = callback;
			pendingSku = packageName;
			if (recurring)
				iabHelper.launchSubscriptionPurchaseFlow(activity, packageName, pendingRequestCode, this);
			else
				iabHelper.launchPurchaseFlow(activity, packageName, pendingRequestCode, this);
		}

		Double priceAmount = 0.0;
		try {
			// The price string keeps only digits and dots, e.g. "$4.99" becomes "4.99" and parses
			// to 4.99; an unknown SKU gives "", which fails to parse and leaves 0.0.
			priceAmount = Double.parseDouble(getPrice(item.getProductKey()).replaceAll("[^0-9\\.]", ""));
		} catch (Exception ex){}

		AppServices.getBootstrapper().sendEventHitWithLabel("player", "checkout", "GooglePlayPaymentMethod", AppServices.getBootstrapper().buildEvent(item.getProductKey(), item.getProductId(), null, null, null, 1, priceAmount));

	}

	@Override
	public void checkSubscription(String packageName, SubscriptionStatusListener listener) {
		// Stays UNDETERMINED until an inventory query has succeeded, in which case credits are
		// left untouched.
		SubscriptionStatus status = SubscriptionStatus.UNDETERMINED;
		if (inventory != null && inventory.getAllOwnedSkus() != null) {
			if (inventory.getAllOwnedSkus().contains(packageName))
				status = SubscriptionStatus.SUBSCRIBED;
			else
				status = SubscriptionStatus.UNSUBSCRIBED;
		}
		listener.onSubscriptionChecked(packageName, status);

		if (status == SubscriptionStatus.SUBSCRIBED) {
			grantWeeklyCredits();
		} else if (status == SubscriptionStatus.UNSUBSCRIBED) {
			clearCreditsHistory();
		}
	}

	private void grantWeeklyCredits() {
		AppServices.getAccountStore().awardDailyCredits(activity, "last_date_receive_credits", 7, activity.getResources().getInteger(R.integer.credits_per_week), true);
	}

	private void clearCreditsHistory() {
		AppServices.logInfo("[GooglePlayPaymentMethod] clearing credits reward history...");
		SharedPreferences prefs = activity.getSharedPreferences("google_play_credits", Context.MODE_PRIVATE);
		prefs.edit().remove("last_date_receive_credits").apply(); // the invite reward's date stays
	}

	public void connect() {
		startSetup();
	}

	/**
	 * The three price getters return "" or -1 when no inventory is cached or the SKU has no
	 * details.
	 */
	public String getPrice(String packageName) {
		if (inventory != null) {
			SkuDetails details = inventory.getSkuDetails(packageName);

			if (details != null) {
				return details.getPrice();
			}
		}
		return "";
	}

	public long getPriceAmountMicros(String packageName) {
		if (inventory != null) {
			SkuDetails details = inventory.getSkuDetails(packageName);

			if (details != null) {
				return details.getPriceAmountMicros();
			}
		}
		return -1;
	}

	public String getPriceCurrencyCode(String packageName) {
		if (inventory != null) {
			SkuDetails details = inventory.getSkuDetails(packageName);

			if (details != null) {
				return details.getPriceCurrencyCode();
			}
		}
		return "";
	}

	// Queries the inventory; a request made while one is running is repeated once it finishes
	private void startSetup() {
		if (!setupInProgress) {
			setupInProgress = true;
			setupRetryPending = false;
			// The query is started on the UI thread and only once setup has succeeded;
			// onQueryInventoryFinished clears setupInProgress.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (ready) {
						iabHelper.queryInventoryAsync(true, getAllSkus(), GooglePlayPaymentMethod.this);
					}
				}
			});
		} else {
			setupRetryPending = true;
		}
	}

	private String getPublicKey() {
		return "YOUR_BASE64_ENCODED_PUBLIC_KEY";
	}

	/**
	 * Collects credit, subscription and promotion product keys in that order, keeping duplicates.
	 */
	final List<String> getAllSkus() {
		ArrayList<String> skus = new ArrayList<String>();

		for (StoreItem item: AppServices.getSocialHub().getCreditItems())
			skus.add(item.getProductKey());
		for (StoreItem item: AppServices.getSocialHub().getSubscriptionItems())
			skus.add(item.getProductKey());
		for (StoreItem item: AppServices.getSocialHub().getPromotionItems())
			skus.add(item.getProductKey());

		return skus;
	}

	@Override
	public int getLayoutRes() {
		return R.layout.choose_payment_method_gplay;
	}

	@Override
	public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
		// query finished
		if(inventory != null) {
			// A failed query (null inventory) keeps the previous cache and sends no prices-loaded
			// notice.
			this.inventory = inventory;
			for (String sku: this.getAllSkus()) {
				AppServices.logInfo("" + inventory.getSkuDetails(sku));
			}
			AppServices.getSocialHub().onPricesLoaded();
		}

		// Cleared before the retry so that startSetup can run the query again.
		setupInProgress = false;
		if (setupRetryPending) {
			startSetup();
		}
	}

	@Override
	public void onIabSetupFinished(IabResult result) {
		if (result.isSuccess()) {
			ready = true;
			// A nonzero code means a purchase was launched before this helper was set up, so its
			// result is recovered here.
			if (pendingRequestCode != 0) {
				iabHelper.restorePurchaseFlow(pendingRequestCode, itemType, this);
			}

			// The inventory is queried only if none is cached yet.
			if (inventory == null)
				startSetup();
		}
	}

	@Override
	public void onIabPurchaseFinished(IabResult result, Purchase info) {
		AppServices.logInfo("[GooglePlayPaymentMethod] onIabPurchaseFinished " + result + " " + info);

		// Reset first so a new purchase can start whatever the outcome.
		pendingRequestCode = 0;
		if (result.isSuccess()) {
			// Any exception from reporting, tracking or scheduling is swallowed so the listener
			// below is still called.
			try {
				JSONObject payload = new JSONObject();
				payload.put("type", "register");
				payload.put("sku", info.getSku());
				payload.put("data", info.getOriginalJson());
				payload.put("platform", "android");
				reporter.reportPurchase(payload);

				new EventTracker(activity).track("purchaseAwarded", info.getSku());

				Double priceAmount = 0.0;
				try {
					priceAmount = Double.parseDouble(getPrice(info.getSku()).replaceAll("[^0-9\\.]", ""));
				} catch (Exception ex){}

                AppServices.getBootstrapper().sendPurchaseHit("player", info.getSku(), "", priceAmount, 0.0, 0.0, "",
                        AppServices.getBootstrapper().buildEvent(info.getSku(), info.getSku(), null, null, null, 1, priceAmount));

                JellyPlusAlarmReceiver.scheduleReminders(activity, getDurationDays(info.getSku()));
			} catch (Exception ex) {}

			callback.onTransactionDone(pendingSku, true);

			// Every successful purchase is consumed; subscriptions are also added to the cached
			// inventory so checkSubscription reports them as SUBSCRIBED without a new query.
			iabHelper.consumeAsync(info, null);
			if (itemType.equals("subs") && inventory != null)
				inventory.addPurchase(info);
		} else if (result.getResponse() == 7) {
			callback.onTransactionDone(pendingSku, true);
			iabHelper.consumeAsync(inventory.getPurchase(pendingSku), null);
		} else {
			callback.onTransactionDone(pendingSku, false);
		}
	}

    /**
     * Reads the first number before "week" or "month" in the SKU. "3week" gives 21, "6month" gives
     * floor(6 × 30.4) = 182, and a month match wins over a week match. Neither gives 0.
     */
    public static int getDurationDays(String packageName) {
        Matcher d = Pattern.compile("([0-9]+)week").matcher(packageName);
        int durationDays = d.find() ? (Integer.parseInt(d.group(1)) * 7) : 0;

        d = Pattern.compile("([0-9]+)month").matcher(packageName);
        return d.find() ? (int)Math.floor(Integer.parseInt(d.group(1)) * 30.4) : durationDays;
    }

    /**
     * Example: "12month" gives 12; a SKU without a month count gives 0.
     */
    public static int getMonthsFromDuration(String productId) {
        Matcher d = Pattern.compile("([0-9]+)month").matcher(productId);
        return d.find() ? Integer.parseInt(d.group(1)) : 0;
    }
}
