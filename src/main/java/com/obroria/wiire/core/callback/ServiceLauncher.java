/*
 * Delivers one Message to an UploadService subclass. start() both starts and binds the service,
 * and once the binding connects, the message is sent through a Messenger that wraps the returned
 * binder. release() then drops the connection right away, so each launcher handles a single send.
 * Calls run in the order start, onServiceConnected, release, and after release the stored context
 * is null.
 */
package com.obroria.wiire.core.callback;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public class ServiceLauncher {

    private Context context;
    private Class<? extends UploadService> serviceClass;
    Message message;

    public ServiceLauncher(Context context, Class<? extends UploadService> serviceClass, Message message) {
        this.context = context;
        this.serviceClass = serviceClass;
        this.message = message;
    }

    /**
     * Starting the service before binding keeps it running after release() unbinds, so an upload
     * in progress is not stopped when the binding ends.
     */
    public void start() {
        context.startService(new Intent(context, serviceClass));
        context.bindService(new Intent(context, serviceClass), connection, Context.BIND_AUTO_CREATE);
    }

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            try {
                Messenger messenger = new Messenger(service);
                messenger.send(message);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // Unbinds even when the send failed, so a failed message is dropped rather than
            // retried.
            release();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
        }
    };

    final void release() {
        context.unbindService(connection);
        context = null;
    }

}
