/*
 * Sends app analytics to three services at once: Google Analytics, Flurry and the Facebook
 * app-events logger. Nothing is sent until init stores the application and creates the Facebook
 * logger. trackScreen and trackEvent do nothing before init. trackEvent also swallows any
 * exception. The Product builders and the send*Hit methods build Google Analytics
 * enhanced-ecommerce hits and, unlike trackEvent, dereference the application without a check, so
 * they need init first.
 */
package com.obroria.jelly.analytics;

import android.os.Bundle;

import com.facebook.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.obroria.hurly.core.events.EventTracker;
import com.obroria.jelly.JellyApplication;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsTracker implements EventTracker {

    private JellyApplication app;

    public void init(JellyApplication app) {
        this.app = app;
        this.facebookLogger = AppEventsLogger.newLogger(app);
    }

    /**
     * Logs the screen name both as a Google Analytics screen view and as a Flurry event with the
     * same name.
     */
    public void trackScreen(String name) {
        if (app != null) {
            final Tracker tracker = app.getTracker();
            tracker.setScreenName(name);
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
            FlurryAgent.logEvent(name);
        }
    }

    private AppEventsLogger facebookLogger;

    @Override
    public void trackEvent(String category, String action, String label, long value, Map<String, String> extra) {
        try {
            JellyApplication app = this.app;
            if (app != null) {
                final Tracker tracker = this.app.getTracker();

                HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
                if (category != null) {
                    builder.setCategory(category);
                }
                if (action != null) {
                    builder.setAction(action);
                }
                if (label != null) {
                    builder.setLabel(label);
                }
                if (value != -1) {
                    builder.setValue(value);
                }
                tracker.send(builder.build());

                // A non-null map from the caller is changed in place: category, label, value and
                // package_name are written into it.
                if (extra == null) {
                    extra = new HashMap<String, String>();
                }
                if (category != null) {
                    extra.put("category", category);
                }
                if (label != null) {
                    extra.put("label", label);
                }
                if (value != -1) {
                    extra.put("value", String.valueOf(value));
                }
                extra.put("package_name", this.app.getPackageName());
                // The action is the event name in both Flurry and Facebook, and category and label
                // travel only as parameters.
                FlurryAgent.logEvent(action, extra);

                Bundle fbParams = new Bundle();
                // Every entry in the map is copied as a string parameter, including the
                // package_name added above.
                for (String key : extra.keySet()) {
                    fbParams.putString(key, extra.get(key));
                }
                this.facebookLogger.logEvent(action, fbParams);
            }
        } catch (Exception e) {}
    }

    /**
     * Builds a Google Analytics product from the event fields: category becomes the id, action the
     * name (or category when there is no action), label the category, product the brand and
     * affiliation the variant. A quantity of 0 is left unset, and the position is always 1.
     */
    public Product buildEvent(String category, String action, String label, String product, String affiliation, int quantity, Double price) {
        Product result = new Product();

        if (action != null) {
            result.setName(action);
        }

        if (category != null) {
            result.setId(category);
            if (action == null) {
                result.setName(category);
            }
        }

        if (label != null) {
            result.setCategory(label);
        }

        if (product != null) {
            result.setBrand(product);
        }

        if (affiliation != null) {
            result.setVariant(affiliation);
        }

        if (quantity != 0) {
            result.setQuantity(quantity);
        }

        // The price is unboxed, so it must not be null.
        result.setPrice(price.doubleValue());
        result.setPosition(1);

        return result;
    }

    /**
     * Parses a display price by keeping only digits and dots. For example, "$1,299.50" becomes
     * "1299.50" and then 1299.5. Text that still will not parse, such as "" or "1.2.3", leaves the
     * price at 0.0.
     */
    public Product buildEventFromText(String category, String action, String label, String product, String affiliation, int quantity, String textPrice) {
        Double price = 0.0;
        try {
            price = Double.parseDouble(textPrice.replaceAll("[^0-9\\.]", ""));
        } catch (Exception ignored) {}

        return buildEvent(category, action, label, product, affiliation, quantity, price);
    }

    /**
     * Records the product as an impression in a list named after the screen.
     */
    public void sendScreenHit(String screenName, Product product) {
        HitBuilders.ScreenViewBuilder hit = new HitBuilders.ScreenViewBuilder()
                .addImpression(product, screenName);

        final Tracker tracker = this.app.getTracker();
        tracker.setScreenName(screenName);
        tracker.send(hit.build());
    }

    public void sendEventHit(String screenName, String action, Product product) {
        sendEventHitWithLabel(screenName, action, null, product);
    }

    /**
     * A non-null label is sent as the checkout options of the product action.
     */
    public void sendEventHitWithLabel(String screenName, String action, String label, Product product) {
        ProductAction productAction = new ProductAction(action)
                .setProductActionList(screenName);

        if (label != null) {
            productAction.setCheckoutOptions(label);
        }

        HitBuilders.ScreenViewBuilder hit = new HitBuilders.ScreenViewBuilder()
                .addProduct(product)
                .setProductAction(productAction);

        final Tracker tracker = this.app.getTracker();
        tracker.setScreenName(screenName);
        tracker.send(hit.build());
    }

    /**
     * A revenue, tax or shipping amount of 0.0 is left off the purchase action. All three are
     * unboxed, so none may be null.
     */
    public void sendPurchaseHit(String screenName, String transactionId, String storeId, Double value, Double tax, Double shipping, String currency, Product product) {
        ProductAction action = new ProductAction("purchase")
                .setTransactionId(transactionId);

        if (storeId != null) {
            action.setTransactionAffiliation(storeId);
        }

        if (value.doubleValue() != 0.0) {
            action.setTransactionRevenue(value.doubleValue());
        }

        if (tax.doubleValue() != 0.0) {
            action.setTransactionTax(tax.doubleValue());
        }

        if (shipping.doubleValue() != 0.0) {
            action.setTransactionShipping(shipping.doubleValue());
        }

        if (currency != null) {
            action.setTransactionCouponCode(currency);
        }

        HitBuilders.ScreenViewBuilder hit = new HitBuilders.ScreenViewBuilder()
                .addProduct(product)
                .setProductAction(action);

        final Tracker tracker = this.app.getTracker();
        tracker.setScreenName(screenName);
        tracker.send(hit.build());
    }

}
