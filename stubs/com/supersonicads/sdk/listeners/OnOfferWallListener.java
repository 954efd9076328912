// Stand-in for the Supersonic offerwall SDK (listeners.OnOfferWallListener).
package com.supersonicads.sdk.listeners;

public interface OnOfferWallListener {
    void onOWShowSuccess();

    void onOWShowFail(String description);

    void onOWGeneric(String arg0, String arg1);

    boolean onOWAdCredited(int credits, int totalCredits, boolean totalCreditsFlag);

    void onGetOWCreditsFailed(String description);

    void onOWAdClosed();
}
