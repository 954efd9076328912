// Stand-in for the Supersonic offerwall SDK (SSAPublisher).
package com.supersonicads.sdk;

import android.app.Activity;

import com.supersonicads.sdk.listeners.OnOfferWallListener;

import java.util.Map;

public interface SSAPublisher {
    void showOfferWall(String applicationKey, String applicationUserId, Map<String, String> extraParameters, OnOfferWallListener listener);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void release(Activity activity);
}
