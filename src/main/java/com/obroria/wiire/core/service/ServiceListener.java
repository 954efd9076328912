/*
 * Base activity that stays connected to a bound messaging service while it is started, exchanging
 * Android Message objects with it. onCreate builds a ServiceManager whose handler passes each
 * reply's code and Bundle to onServiceMessage, onStart starts and binds the service, and onStop
 * unbinds it. Requests go out through sendToService as numbered commands, but messages with
 * attachments go to an upload service via ServiceLauncher instead. onPause and onResume send
 * commands 11 and 12 and store the matching flag so syncRunStatus can repeat it after a later
 * bind.
 */
package com.obroria.wiire.core.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;

import java.io.File;

import org.json.JSONObject;

import com.obroria.wiire.core.callback.ServiceLauncher;
import com.obroria.wiire.core.callback.UploadService;

public abstract class ServiceListener extends AppCompatActivity implements RunStatusListener {

    protected ServiceManager serviceManager;

    protected abstract void onServiceMessage(int messageId, Bundle bundle);
    protected abstract Class<? extends WiireService> getServiceClass();
    protected abstract Class<? extends UploadService> getUploadServiceClass();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The Handler is created on the UI thread and uses its looper, so onServiceMessage runs on
        // the main thread.
        serviceManager=new ServiceManager(getApplicationContext(), getServiceClass(), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int messageId=msg.what;
                Bundle bundle=msg.getData();
                onServiceMessage(messageId, bundle);
            }
        }, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        serviceManager.connect();
    };

    @Override
    protected void onStop() {
        super.onStop();
        serviceManager.disconnect();
    };

    protected void requestPresence(String jid) {
        Bundle bundle = new Bundle();
        bundle.putString("to", jid);
        sendToService(4, bundle);
    }

    protected void requestRoster() {
        sendToService(5, new Bundle());
    }

    private void sendToService(int messageId, Bundle bundle) {
        try {
            // If the manager is not yet bound and connected, ServiceManager.sendMessage drops the
            // message without error.
            Message message = Message.obtain(null, messageId);
            message.setData(bundle);
            serviceManager.sendMessage(message);

        } catch (RemoteException e) {
            Log.e("BaseActivity", "Error occurred.", e);
        }
    }

    public void sendMessage(String messageId, String to, JSONObject body, File[] attachments){
        Bundle bundle = new Bundle();
        bundle.putString("messageId", messageId);
        bundle.putString("to", to);
        // Without attachments the JSON body is Base64 encoded without line breaks and sent as
        // command 2, so a body of {"a":1} travels as eyJhIjoxfQ==.
        if (attachments==null || attachments.length==0){
            bundle.putString("body", new String(Base64.encode(body.toString().getBytes(), Base64.NO_WRAP)));
            sendToService(2, bundle);
        } else {
            // With attachments the JSON stays plain under bodyJson and the files are keyed by
            // index, so two files become file0 and file1. The message with code 8881 then goes to
            // the upload service, not the bound service.
            bundle.putString("bodyJson", body.toString());
            for (int i = 0; i < attachments.length; i++) {
                bundle.putSerializable("file" + i, attachments[i]);
            }
            Message message=Message.obtain(null, 8881);
            message.setData(bundle);
            ServiceLauncher launcher = new ServiceLauncher(this, getUploadServiceClass(), message);
            launcher.start();
        }
    }

    public void subscribe(String jid) {
        Bundle bundle = new Bundle();
        bundle.putString("to", jid);
        sendToService(15, bundle);
    }
    public void unsubscribe(String jid) {
        Bundle bundle = new Bundle();
        bundle.putString("to", jid);
        sendToService(16, bundle);
    }

    public void sendCommand(int commandId){
        sendToService(commandId, new Bundle());
    }

    @Override
    protected void onPause(){
        super.onPause();
        sendCommand(11);
        // Stores the background state for syncRunStatus; apply writes the preference
        // asynchronously.
        getSharedPreferences("activity_state", MODE_PRIVATE).edit().putBoolean("run_status",false).apply();
    }

    @Override
    protected void onResume(){
        super.onResume();
        sendCommand(12);
        getSharedPreferences("activity_state", MODE_PRIVATE).edit().putBoolean("run_status",true).apply();
    }

    @Override
    public void syncRunStatus(){
        // Runs after each bind; when nothing has been stored yet the default false makes it send
        // 11.
        if (getSharedPreferences("activity_state", MODE_PRIVATE).getBoolean("run_status",false))
            sendCommand(12);
        else
            sendCommand(11);
    }
}
