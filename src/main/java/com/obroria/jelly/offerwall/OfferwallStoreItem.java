/*
 * Store entry that opens the offerwall instead of selling a product. It has no product key and
 * purchase does nothing, while start closes the top panel on a PanelHost and then opens the
 * offerwall after a delay. Its strings come from the context passed to the constructor.
 */
package com.obroria.jelly.offerwall;

import android.content.Context;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.panel.PanelHost;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.store.AwardPresenter;
import com.obroria.jelly.store2.StoreItem;
import com.obroria.jelly.payment.PaymentMethod;

/**
 * Store item that leads to offerwalls
 */
public class OfferwallStoreItem extends StoreItem {

    private Context context;

    public OfferwallStoreItem(Context context) {
        this.context = context;
    }

    @Override
    public String getProductKey() {
        return null;
    }

    @Override
    public String getProductId() {
        return context.getString(R.string.supersonic_offerwall_storeitem_title);
    }

    @Override
    public CharSequence getTitle() {
        return context.getString(R.string.supersonic_offerwall_storeitem_description);
    }

    @Override
    public int getTitleRes() {
        return R.drawable.direct_message_store;
    }

    @Override
    public int getDescriptionRes() {
        return 0;
    }

    @Override
    public void purchase(PaymentMethod paymentMethod) {
    }

    @Override
    public void start(Context context, AwardPresenter awardPresenter) {
        if(context instanceof PanelHost)
            ((PanelHost) context).getPanelManager().dismissTop();

        // The runnable fires 300 ms later on the main handler, after dismissTop was called, and
        // uses the start context rather than the constructor's.
        AppServices.mainHandler.postDelayed(new GrantCreditsRunnable(this, context), 300);
    }
}
