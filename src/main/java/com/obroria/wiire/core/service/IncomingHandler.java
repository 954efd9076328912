/*
 * Runs on the service side and reads each incoming Message's code. Codes 9991 and 9992 add or
 * remove the sender's reply messenger in the service's clients collection, and every other code
 * goes to the service's dispatchMessage.
 */
package com.obroria.wiire.core.service;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class IncomingHandler extends Handler { // Handler of incoming messages from clients.
    final MessengerService service;

    IncomingHandler(MessengerService service) {
        this.service=service;
    }
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // ServiceManager sends 9991 with its replyMessenger right after connecting, and 9992
            // with the same messenger just before unbinding.
            case 9991:
                Log.i("AbstractService", "Client registered: "+msg.replyTo);
                service.clients.add(msg.replyTo);
                break;
            case 9992:
                Log.i("AbstractService", "Client un-registered: "+msg.replyTo);
                service.clients.remove(msg.replyTo);
                break;
            default:
                service.dispatchMessage(msg);
                break;
        }
    }
}
