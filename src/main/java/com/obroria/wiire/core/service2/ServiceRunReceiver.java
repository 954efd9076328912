/*
 * Broadcast receiver that, on every intent it receives, checks whether the subclass's WiireService
 * class is among the running services. It passes the result to onServiceRunningChanged.
 */
package com.obroria.wiire.core.service2;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obroria.wiire.core.service.WiireService;

public abstract class ServiceRunReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // This is called on every broadcast, not only when the state flips, so subclasses must
        // tolerate repeated identical results.
        onServiceRunningChanged(context, isServiceRunning(context));
    }

    private boolean isServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches by class name. From Android 8.0 on, getRunningServices reports only the calling
        // app's own services.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (getServiceClass().getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    protected abstract Class<? extends WiireService> getServiceClass();

    protected abstract void onServiceRunningChanged(Context context, boolean isRunning);
}
