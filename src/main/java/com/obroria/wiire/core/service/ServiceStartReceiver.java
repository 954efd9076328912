/*
 * On any broadcast, starts the service class a subclass supplies; the received intent's contents
 * are ignored.
 */
package com.obroria.wiire.core.service;

import android.content.Context;
import android.content.Intent;

public abstract class ServiceStartReceiver extends android.content.BroadcastReceiver {
    protected abstract Class<? extends WiireService> getServiceClass();
    @Override
    public void onReceive(Context context, Intent ignored) {
        Intent intent = new Intent(context, getServiceClass());
        context.startService(intent);
    }
}
