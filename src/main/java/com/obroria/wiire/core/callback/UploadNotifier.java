/*
 * Turns the local broadcasts from UploadService into calls on registered UploadListener objects.
 * register() attaches two receivers, one for upload-progress and one for upload-done, and each
 * forwards its broadcast through dispatchProgress or dispatchDone. Listeners are held only through
 * weak references, so a listener keeps getting calls only while something else keeps it reachable.
 * Cleared references are pruned during dispatch. Dispatch and addListener synchronize on the
 * notifier, so the list is not changed by another thread in the middle of a loop.
 */
package com.obroria.wiire.core.callback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class UploadNotifier {

    private ArrayList<WeakReference<UploadListener>> listeners;
    private boolean receiversRegistered = false;

    public UploadNotifier() {
        listeners = new ArrayList<>();
    }

    public synchronized void addListener(UploadListener listener) {
        listeners.add(new WeakReference<>(listener));
    }

    /**
     * The flag makes repeated calls harmless: receivers are attached only on the first call,
     * whatever context later calls pass.
     */
    public void register(Context context) {
        if (!receiversRegistered) {
            receiversRegistered = true;
            LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    final String messageId = intent.getExtras().getString("messageId");
                    final int progress = intent.getExtras().getInt("uploadProgress");
                    dispatchProgress(messageId, progress);
                }
            }, new IntentFilter("upload-progress"));

            LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Bundle extras = intent.getExtras();
                    // The message id comes from the nested messageData bundle that the service
                    // attaches, not from a top-level extra.
                    String messageId = extras.getBundle("messageData").getString("messageId");
                    boolean success = extras.getBoolean("uploadSuccess");
                    JSONArray ids = null;
                    if (success) {
                        try {
                            ids = new JSONArray(extras.getString("idsJSON"));
                            dispatchDone(messageId, true, ids);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            success = false;
                        }
                    }
                    // A failed upload and a success whose id list fails to parse both end here, so
                    // each done broadcast yields exactly one dispatchDone call.
                    if (!success) {
                        dispatchDone(messageId, false, null);
                    }
                }
            }, new IntentFilter("upload-done"));
        }
    }

    final synchronized void dispatchProgress(String messageId, int progress) {
        // Walks from the end so that removing a cleared reference at i does not shift entries that
        // are still to be visited.
        for (int i = listeners.size() -1; i >= 0; i--) {
            UploadListener listener = listeners.get(i).get();
            if (listener != null)
                listener.onUploadProgress(messageId, progress);
            else
                listeners.remove(i);
        }
    }

    final synchronized void dispatchDone(String messageId, boolean success, JSONArray ids) {
        for (int i = listeners.size() -1; i >= 0; i--) {
            UploadListener listener = listeners.get(i).get();
            if (listener != null)
                listener.onUploadDone(messageId, success, ids);
            else
                listeners.remove(i);
        }
    }
}
