/*
 * Turns a product key into the matching store item type, testing for subscription, jumbo tile,
 * credits and player package keys in that order. The first test that matches wins. A key that
 * matches none gives null, which StoreManager's loader skips.
 */
package com.obroria.jelly.store;

import android.content.Context;

import com.obroria.jelly.browse.StoreJumboTile;
import com.obroria.jelly.credits.CreditsStoreItem;
import com.obroria.jelly.premium.GoPremiumStoreItem;
import com.obroria.jelly.premium.PremiumReward;
import com.obroria.jelly.store2.StoreItem;

public class StoreItemFactory {
    private Context context;

    public StoreItemFactory(Context context) {
        this.context = context;
    }

    public StoreItem createItem(String productKey) {
        StoreItem item = null;

        // The order matters only when a key passes more than one test, and then the earlier check
        // decides.
        if (GoPremiumStoreItem.isSubscriptionProduct(productKey)) {
            item = new GoPremiumStoreItem(context);
        } else if (StoreJumboTile.isJumboTileSku(productKey)) {
            item = new StoreJumboTile(context, productKey);
        } else if (CreditsStoreItem.isCreditsSku(productKey)) {
            item = new CreditsStoreItem(context, productKey);
        } else if (PremiumReward.isPlayerPackage(productKey)) {
            item = new PremiumReward(context, productKey);
        }

        return item;
    }
}
