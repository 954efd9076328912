// Stand-in for Google Play Services analytics (HitBuilders): builds the hit parameters as a map.
package com.google.android.gms.analytics;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class HitBuilder<T extends HitBuilder> {
        private final Map<String, String> params = new HashMap<String, String>();
        private int products;
        private int impressions;

        protected HitBuilder() {
        }

        protected T set(String name, String value) {
            if (value != null)
                params.put(name, value);
            return (T) this;
        }

        public T addImpression(Product product, String impressionList) {
            impressions++;
            product.putInto(params, "&il1pi" + impressions);
            return set("&il1nm", impressionList);
        }

        public T addProduct(Product product) {
            products++;
            product.putInto(params, "&pr" + products);
            return (T) this;
        }

        public T setProductAction(ProductAction action) {
            action.putInto(params);
            return (T) this;
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(params);
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
        public ScreenViewBuilder() {
            set("&t", "screenview");
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder() {
            set("&t", "event");
        }

        public EventBuilder setCategory(String category) {
            return set("&ec", category);
        }

        public EventBuilder setAction(String action) {
            return set("&ea", action);
        }

        public EventBuilder setLabel(String label) {
            return set("&el", label);
        }

        public EventBuilder setValue(long value) {
            return set("&ev", Long.toString(value));
        }
    }
}
