// Stand-in for Google Play Services analytics (ecommerce.Product).
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

public class Product {
    private final Map<String, String> fields = new HashMap<String, String>();

    private Product put(String key, String value) {
        if (value != null)
            fields.put(key, value);
        return this;
    }

    public Product setId(String id) {
        return put("id", id);
    }

    public Product setName(String name) {
        return put("nm", name);
    }

    public Product setBrand(String brand) {
        return put("br", brand);
    }

    public Product setCategory(String category) {
        return put("ca", category);
    }

    public Product setVariant(String variant) {
        return put("va", variant);
    }

    public Product setPrice(double price) {
        return put("pr", Double.toString(price));
    }

    public Product setQuantity(int quantity) {
        return put("qt", Integer.toString(quantity));
    }

    public Product setPosition(int position) {
        return put("ps", Integer.toString(position));
    }

    public void putInto(Map<String, String> params, String prefix) {
        for (Map.Entry<String, String> e : fields.entrySet())
            params.put(prefix + e.getKey(), e.getValue());
    }
}
