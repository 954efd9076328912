/*
 * For a carrier name equal to "telcel" ignoring case, opens the subscription landing at most once
 * per gate; other carriers get the GoPremiumFragment panel when the host is a PanelHost. The
 * landing opens only if the host is started and is an AwardHost, a TelcelPaymentMethod plugin is
 * registered and a SubscriptionStoreItem is listed.
 */
package com.obroria.jelly.telcel;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.panel.PanelHost;
import com.obroria.jelly.premium.GoPremiumFragment;
import com.obroria.jelly.store.AwardHost;
import com.obroria.jelly.store2.StoreItem;
import com.obroria.jelly.store2.SubscriptionStoreItem;
import com.obroria.jelly.payment.PaymentMethod;
import com.obroria.jelly.payment.PaymentMethodBase;

public class TelcelSubscriptionGate {

    private TelcelHost host;
    private boolean purchased;

    public TelcelSubscriptionGate(TelcelHost host) {
        this.host = host;
    }

    public boolean isBypassed() {
        return purchased;
    }

    public void open(TelcelPurchaseOptions options) {

        if (PaymentMethodBase.getCarrierFetcher().getCarrierName().equalsIgnoreCase("telcel")) {
            if (options == null) options = new TelcelPurchaseOptions();
            if (!purchased && host.isStarted()) {
                TelcelPaymentMethod telcelPaymentMethod = null;
                for (PaymentMethod paymentMethod : AppServices.getSocialHub().getPlugins()) {
                    // These loops keep the last match, so with several candidates the last one
                    // listed wins.
                    telcelPaymentMethod = paymentMethod instanceof TelcelPaymentMethod ? (TelcelPaymentMethod) paymentMethod : telcelPaymentMethod;
                }
                SubscriptionStoreItem subsItem = null;
                for (StoreItem storeItem : AppServices.getSocialHub().getProducts()) {
                    subsItem = storeItem instanceof SubscriptionStoreItem ? (SubscriptionStoreItem) storeItem : subsItem;
                }
                if (subsItem != null && telcelPaymentMethod != null && host instanceof AwardHost) {
                    subsItem.setController(((AwardHost) host).getAwardPresenter());
                    // Set before the landing opens, so isBypassed returns true and later opens do
                    // nothing even if the subscription is never completed.
                    purchased = true;
                    TelcelSubsDialogHelper subsDialogHelper = new TelcelSubsDialogHelper(host.getActivity(), options.source);
                    subsDialogHelper.show(subsItem);
                }
            }
        } else {
            if (host instanceof PanelHost) {
                ((PanelHost) host).getPanelManager().showPanel(new GoPremiumFragment());
            }
        }
    }
}
