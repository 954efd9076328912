/*
 * Receives the service's messages sent to ServiceManager.replyMessenger and passes each one
 * straight to the manager's handler through a direct handleMessage call, without posting it. If no
 * handler is set, the message is dropped.
 */
package com.obroria.wiire.core.service;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class ServiceMessageForwarder extends Handler { // Handler of incoming messages from service.
    final ServiceManager manager;

    ServiceMessageForwarder(ServiceManager manager) {
        this.manager=manager;
    }

    @Override
    public void handleMessage(Message msg) {
        if (manager.handler !=null) {
            Log.i("ServiceManager", "Incoming message. Passing to handler: " + msg);
            manager.handler.handleMessage(msg);
        }
    }
}
