// Stand-in for the in-app billing helper's Purchase.
package com.example.android.trivialdrivesample.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final String itemType;
    private final String originalJson;
    private final String sku;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        this.itemType = itemType;
        this.originalJson = jsonPurchaseInfo;
        this.sku = new JSONObject(jsonPurchaseInfo).optString("productId");
    }

    public String getSku() {
        return sku;
    }

    public String getOriginalJson() {
        return originalJson;
    }
}
