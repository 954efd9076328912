/*
 * Client side of a Messenger link to a service class: connect starts the service and binds to it,
 * and disconnect unbinds. On connection it wraps the binder in serviceMessenger, sends 9991
 * carrying replyMessenger and asks the RunStatusListener to resend its state. Before unbinding it
 * sends 9992 with the same messenger. Replies arrive at replyMessenger, whose
 * ServiceMessageForwarder hands them to the supplied Handler, and sendMessage delivers only while
 * bound and connected.
 */
package com.obroria.wiire.core.service;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

public class ServiceManager {

    Messenger serviceMessenger = null;
    Handler handler = null;

    /**
     * The same messenger object is sent with 9991 and 9992, so the service can add and later
     * remove it.
     */
    final Messenger replyMessenger = new Messenger(new ServiceMessageForwarder(this)); // Used to receive messages from the service.

    private Context context;
    private Class<? extends MessengerService> serviceClass;
    private boolean bound;
    RunStatusListener listener;

    public ServiceManager(Context context, Class<? extends MessengerService> serviceClass, Handler handler, RunStatusListener listener) {
        this.context=context;
        this.serviceClass=serviceClass;
        this.handler=handler;
        this.listener = listener;
        // Attaches at construction only if an instance of the service class is already running.
        if (isServiceRunning())
            bindService();
    };

    public void connect(){
        // Starting before binding keeps the service alive after disconnect unbinds, since a
        // started service is not destroyed when its last client leaves.
        startService();
        bindService();
    }

    public void disconnect(){
        unbindService();
    }

    public boolean isServiceRunning(){
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches on the full class name; Integer.MAX_VALUE asks for every running service.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                Log.i("ServiceManager", "isRunning=true" );
                return true;
            }
        }
        Log.i("ServiceManager", "isRunning=false" );
        return false;
    }

    public void sendMessage(Message message) throws RemoteException {
        Log.i("ServiceManager", "sendMessage" );
        // bound is set as soon as binding is requested, while serviceMessenger arrives later, so a
        // message sent between those two points is dropped.
        if (bound && serviceMessenger !=null) {
            serviceMessenger.send(message);
        }

    }

    private void startService() {
        Intent intent = new Intent(context, serviceClass);
        context.startService(intent);
    }

    private void bindService() {
        Intent intent = new Intent(context, serviceClass);
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        // Setting bound at request time lets unbindService undo a bind that is still pending.
        bound = true;
        Log.i("ServiceManager", "Binding.");
    }

    private void unbindService() {
        if (bound) {
            // If the connection never came up or was lost, the 9992 message is skipped but the
            // unbind still happens.
            if (serviceMessenger !=null) {
                try {
                    Message message = Message.obtain(null, 9992);
                    message.replyTo = replyMessenger;
                    serviceMessenger.send(message);
                } catch (RemoteException e) {
                    // There is nothing special we need to do if the service has crashed.
                }
            }

            context.unbindService(connection);
            bound = false;
            Log.i("ServiceManager", "Unbinding.");
        }
    }

    private ServiceConnection connection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className, IBinder service) {
            serviceMessenger = new Messenger(service);
            Log.i("ServiceManager", "Attached." );
            try {
                Message message = Message.obtain(null, 9991);
                message.replyTo = replyMessenger;
                serviceMessenger.send(message);
            } catch (RemoteException e) {
                // In this case, the service has crashed before we could even do anything with it.
            }
            // Runs even if the 9991 send failed, so the stored run state is resent on every
            // connection.
            listener.syncRunStatus();
        }

        public void onServiceDisconnected(ComponentName className) {
            // This is called when the connection with the service has been unexpectedly disconnected: process crashed.
            serviceMessenger = null;
            Log.i("ServiceManager", "Disconnected." );
        }
    };

}
