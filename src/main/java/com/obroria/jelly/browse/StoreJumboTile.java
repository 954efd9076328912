/*
 * Store item for a jumbo-tile SKU whose day count is the integer after a fixed prefix. The
 * constructor parses the count once. It appears in the title and is sent by JumboTilePurchaseTask
 * when the purchase is retried. The SKU itself serves as the product key.
 */
package com.obroria.jelly.browse;

import android.content.Context;

import com.obroria.jelly.plus.R;
import com.obroria.jelly.store2.RetryStoreItem;

public class StoreJumboTile
        extends RetryStoreItem {
    int days;
    private String sku;

    public StoreJumboTile(Context context, String sku) {
        super(context);
        this.sku = sku;

        try {
            this.days = parseDays(sku);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static int parseDays(String sku)
            throws Exception {
        String keyword = "com.obroria.jelly.jumbo_tile_";

        if (!sku.contains(keyword)) {
            throw new Exception("Not a jumbo tiles sku");
        }

        // Example: the prefix followed by "7" gives 7, while a suffix like "7d" throws
        // NumberFormatException.
        return Integer.parseInt(sku.substring(keyword.length(), sku.length()));
    }

    /**
     * True only when the suffix parses to a number above zero, so suffixes of "0" and "-3" are
     * both rejected.
     */
    public static boolean isJumboTileSku(String sku) {
        try {
            return parseDays(sku) > 0;
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public int getDescriptionRes() {
        return R.drawable.store_jumbo_tile_award;
    }

    @Override
    public String getProductId() {
        return this.context.getString(R.string.store_jumbo_tile_name);
    }

    @Override
    public String getProductKey() {
        return this.sku;
    }

    @Override
    public CharSequence getTitle() {
        return this.context.getString(R.string.store_jumbo_tile_description, new Object[]{Integer.valueOf(this.days)});
    }

    @Override
    public int getTitleRes() {
        return R.drawable.store_jumbo_tile_ico;
    }

    @Override
    public void onRetry() {
        new JumboTilePurchaseTask(this).execute(new Void[0]);
    }
}
