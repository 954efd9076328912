/*
 * Represents a purchasable credits pack whose credit count is parsed from the text after the
 * credits prefix in its product key. That count drives the displayed name and which of three icon
 * and award drawables is chosen. It also sets how many credits onRetry grants through the account
 * store before clearing the pending state.
 */
package com.obroria.jelly.credits;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.store2.RetryStoreItem;

public class CreditsStoreItem extends RetryStoreItem {
    private int credits;
    private String sku;

    public static boolean isCreditsSku(String sku) {
        try {
            // Any parsing failure, including a non-numeric suffix, yields false, and so does any
            // count of zero or less.
            return parseCredits(sku)>0;
        } catch (Exception ignored) {}

        return false;
    }

    private static int parseCredits(String sku) throws Exception {
        if (!sku.contains("com.obroria.jelly.credits_")) {
            throw new Exception("Not a credits sku");
        }
        // The number is read from just past the prefix length, so "com.obroria.jelly.credits_200"
        // gives 200.
        return Integer.parseInt(sku.substring("com.obroria.jelly.credits_".length(), sku.length()));
    }

    public CreditsStoreItem(Context context, String sku) {
        super(context);
        this.sku = sku;
        try {
            // On failure credits stays 0, which selects the third drawables and grants nothing on
            // retry.
            this.credits = parseCredits(sku);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getProductKey() {
        return sku;
    }

    @Override
    public String getProductId() {
        return context.getString(R.string.store_credits_name, credits);
    }

    @Override
    public CharSequence getTitle() {
        return context.getString(R.string.store_credits_description);
    }

    @Override
    public int getTitleRes() {
        // Only 100 and 200 have their own drawables; every other count uses the third set.
        return  credits == 100 ? R.drawable.store_credits_ico_1 : credits == 200 ? R.drawable.store_credits_ico_2 : R.drawable.store_credits_ico_3;
    }

    @Override
    public int getDescriptionRes() {
        return  credits == 100 ? R.drawable.store_credits_award_1 : credits == 200 ? R.drawable.store_credits_award_2 : R.drawable.store_credits_award_3;
    }

    @Override
    public void onRetry() {
        AppServices.getAccountStore().addCredits(credits, false);
        clearPending();
    }

    @Override
    public void disableClick(View itemView) {
        super.disableClick(itemView);
        String creditsStr = "" + credits;
        TextView productIdTextView = (TextView)itemView.findViewById(R.id.store_item_name);
        SpannableString ss = new SpannableString(getProductId());
        // The enlarged span covers as many leading characters as credits has digits, so it matches
        // the number only when the formatted name starts with it.
        ss.setSpan(new RelativeSizeSpan(1.4f), 0, creditsStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        productIdTextView.setText(ss);
        // Margins are 4dp negative on top and 6dp negative below; at density 2 that is -8 and -12
        // pixels.
        int m = (int) (-4 * itemView.getContext().getResources().getDisplayMetrics().density);
        ((ViewGroup.MarginLayoutParams)productIdTextView.getLayoutParams()).topMargin = m;
        ((ViewGroup.MarginLayoutParams)productIdTextView.getLayoutParams()).bottomMargin = (int) (m*1.5);

    }
}
