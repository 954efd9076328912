// Stand-in for Google Play Services analytics (CampaignTrackingReceiver): keeps the last install referrer; sends nothing.
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CampaignTrackingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        if (referrer != null)
            context.getSharedPreferences("com.google.android.gms.analytics.campaign", Context.MODE_PRIVATE)
                    .edit().putString("referrer", referrer).apply();
    }
}
