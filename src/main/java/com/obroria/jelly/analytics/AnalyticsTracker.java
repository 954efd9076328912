package com.obroria.jelly.analytics;

import android.os.Bundle;

import com.facebook.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.a.a_2;
import com.google.android.gms.analytics.a.b;
import com.google.android.gms.analytics.f;
import com.google.android.gms.analytics.g;
import com.google.android.gms.analytics.i;
import com.google.android.gms.analytics.k;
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

    public void trackScreen(String name) {
        if (app != null) {
            final k tracker = app.getTracker();
            tracker.a(name);
            tracker.a(new f().a());
            FlurryAgent.logEvent(name);
        }
    }

    private AppEventsLogger facebookLogger;

    @Override
    public void trackEvent(String category, String action, String label, long value, Map<String, String> extra) {
        try {
            JellyApplication app = this.app;
            if (app != null) {
                final k tracker = this.app.getTracker();

                g builder = new g();
                if (category != null) {
                    builder.a(category);
                }
                if (action != null) {
                    builder.b(action);
                }
                if (label != null) {
                    builder.c(label);
                }
                if (value != -1) {
                    builder.a(value);
                }
                tracker.a(builder.a());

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
                FlurryAgent.logEvent(action, extra);

                Bundle fbParams = new Bundle();
                for (String key : extra.keySet()) {
                    fbParams.putString(key, extra.get(key));
                }
                this.facebookLogger.logEvent(action, fbParams);
            }
        } catch (Exception e) {}
    }

    public a_2 buildEvent(String category, String action, String label, String product, String affiliation, int quantity, Double price) {
        a_2 result = new a_2();

        if (action != null) {
            result.b(action);
        }

        if (category != null) {
            result.a(category);
            if (action == null) {
                result.b(category);
            }
        }

        if (label != null) {
            result.d(label);
        }

        if (product != null) {
            result.c(product);
        }

        if (affiliation != null) {
            result.e(affiliation);
        }

        if (quantity != 0) {
            result.a(quantity);
        }

        result.a(price.doubleValue());
        result.b(1);

        return result;
    }

    public a_2 buildEventFromText(String category, String action, String label, String product, String affiliation, int quantity, String textPrice) {
        Double price = 0.0;
        try {
            price = Double.parseDouble(textPrice.replaceAll("[^0-9\\.]", ""));
        } catch (Exception ignored) {}

        return buildEvent(category, action, label, product, affiliation, quantity, price);
    }

    public void sendScreenHit(String screenName, a_2 product) {
        i hit = new i()
                .a(product, screenName);

        final k tracker = this.app.getTracker();
        tracker.a(screenName);
        tracker.a(hit.a());
    }

    public void sendEventHit(String screenName, String action, a_2 product) {
        sendEventHitWithLabel(screenName, action, null, product);
    }

    public void sendEventHitWithLabel(String screenName, String action, String label, a_2 product) {
        b productAction = new b(action)
                .e(screenName);

        if (label != null) {
            productAction.d(label);
        }

        i hit = new i()
                .a(product)
                .a(productAction);

        final k tracker = this.app.getTracker();
        tracker.a(screenName);
        tracker.a(hit.a());
    }

    public void sendPurchaseHit(String screenName, String transactionId, String storeId, Double value, Double tax, Double shipping, String currency, a_2 product) {
        b action = new b("purchase")
                .a(transactionId);

        if (storeId != null) {
            action.b(storeId);
        }

        if (value.doubleValue() != 0.0) {
            action.a(value.doubleValue());
        }

        if (tax.doubleValue() != 0.0) {
            action.b(tax.doubleValue());
        }

        if (shipping.doubleValue() != 0.0) {
            action.c(shipping.doubleValue());
        }

        if (currency != null) {
            action.c(currency);
        }

        i hit = new i()
                .a(product)
                .a(action);

        final k tracker = this.app.getTracker();
        tracker.a(screenName);
        tracker.a(hit.a());
    }

}
