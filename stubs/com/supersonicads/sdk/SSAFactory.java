// Stand-in for the Supersonic offerwall SDK (SSAFactory): the publisher shows nothing and credits nothing.
package com.supersonicads.sdk;

import android.app.Activity;

import com.supersonicads.sdk.listeners.OnOfferWallListener;

import java.util.Map;

public final class SSAFactory {

    public static SSAPublisher getPublisherInstance(Activity activity) {
        return new SSAPublisher() {
            @Override
            public void showOfferWall(String applicationKey, String applicationUserId, Map<String, String> extraParameters, OnOfferWallListener listener) {
                // Every show fails at once through onOWShowFail, where the SDK's publisher opens
                // the offerwall.
                if (listener != null)
                    listener.onOWShowFail("Offerwall not available");
            }

            @Override
            public void onResume(Activity activity) {
            }

            @Override
            public void onPause(Activity activity) {
            }

            @Override
            public void release(Activity activity) {
            }
        };
    }
}
