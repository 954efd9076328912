package com.obroria.wiire.core.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;

/**
 * Service that talks to its bound clients through Messengers: 9991 registers a client, 9992 unregisters it,
 * every other message goes to onReceiveMessage.
 */
public abstract class MessengerService extends Service {

    final ArrayList<Messenger> clients = new ArrayList<>();
    private final Messenger messenger = new Messenger(new IncomingHandler(this));

    public abstract void onServiceStart();

    public abstract void onServiceStop();

    public abstract void onReceiveMessage(Message msg);

    @Override
    public void onCreate() {
        super.onCreate();
        onServiceStart();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        onServiceStop();
    }

    void dispatchMessage(Message msg) {
        onReceiveMessage(msg);
    }

    /**
     * Sends a copy of the message to every registered client; a client that is gone is dropped.
     */
    protected void dispatch(Message msg) {
        for (int i = clients.size() - 1; i >= 0; i--) {
            try {
                clients.get(i).send(Message.obtain(msg));
            } catch (RemoteException e) {
                Log.i("AbstractService", "Client is gone: " + clients.get(i));
                clients.remove(i);
            }
        }
    }
}
