/*
 * Uploads the files attached to a message bundle one at a time, adds each returned id to the
 * message's JSON body, and reports progress and results through local broadcasts. A concrete
 * subclass does the transfer in uploadFile and must answer with onFileUploaded or failUpload, and
 * may call updateProgress along the way. Bundles that arrive during an upload wait in
 * queuedMessages and are started in arrival order once the current one ends. The service stays in
 * the foreground with one progress notification while work remains.
 */
package com.obroria.wiire.core.callback;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Messenger;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.Base64;

import com.obroria.wiire.core.DrawableIds;
import com.obroria.wiire.core.StringIds;
import com.obroria.wiire.core.Wiire;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class UploadService extends Service {

    /**
     * Clients reach the service through this messenger, whose binder onBind returns.
     */
    final Messenger messenger = new Messenger(new UploadHandler(this));
    Bundle messageData;
    ArrayList<Bundle> queuedMessages = new ArrayList<>();
    private ArrayList<File> pendingFiles;
    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;
    int uploadProgress;
    int remainingFiles;
    private JSONObject bodyJson;

    void startUpload(Bundle messageData) {
        try {
            this.messageData = messageData;
            pendingFiles = new ArrayList<>();

            int idx = 0;
            File file;
            // Reads keys file0, file1 and so on until one is missing, so a gap in the numbering
            // ends the list early.
            while ((file = (File) messageData.getSerializable("file" + idx++)) != null)
                pendingFiles.add(file);
            // A missing bodyJson entry becomes the text "null", which fails to parse and goes to
            // failUpload.
            bodyJson = new JSONObject(String.valueOf(this.messageData.get("bodyJson")));

            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationBuilder = new NotificationCompat.Builder(this).setOngoing(true)
                    .setSmallIcon(DrawableIds.w_upload_anim)
                    .setContentTitle(getString(StringIds.w_uploading_file_title))
                    .setContentText(getString(StringIds.w_uploading_file_body, (queuedMessages.size() + 1)))
                    .setProgress(100, 0, false);
            // updateProgress reuses id 8882 to replace this notification rather than add a second
            // one.
            startForeground(8882, notificationBuilder.build());


            // A bundle with no files counts as a failed upload.
            if (pendingFiles.size() > 0) {
                uploadNextFile();
            } else {
                failUpload();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            failUpload();
        }
    }

    private void uploadNextFile() {
        uploadFile(pendingFiles.get(0));
    }

    /**
     * Called with the head of pendingFiles; that file is removed only once onFileUploaded
     * succeeds.
     */
    protected abstract void uploadFile(File file);

    public void onFileUploaded(String fileId) {
        try {
            JSONArray array = bodyJson.optJSONArray("attachments");
            if (array == null) {
                array = new JSONArray();
                // Ids already in the body's attachments array are kept, and new ids are appended
                // after them.
                bodyJson.put("attachments", array);
            }
            array.put(fileId);
            pendingFiles.remove(0);
            remainingFiles--;
            if (pendingFiles.size() == 0) {
                // The finished body is stored Base64-encoded under "body" so receivers of the done
                // broadcast get the rewritten message.
                messageData.putString("body", new String(Base64.encode(bodyJson.toString().getBytes(), Base64.DEFAULT)));
                broadcastDone(true, array.toString());
                processNextMessage();
            } else {
                uploadNextFile();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            failUpload();
        }
    }

    public void failUpload() {
        // Takes off only the files not yet uploaded, for example 2 of 5 left lowers the count by
        // 2.
        remainingFiles = remainingFiles - pendingFiles.size();
        broadcastDone(false, null);
        processNextMessage();
    }

    public void updateProgress(int progress) {
        uploadProgress = progress;
        // At exactly 100 the bar turns indeterminate while the upload finishes.
        notificationBuilder.setProgress(100, progress, progress == 100).setContentText(getString(StringIds.w_uploading_file_body, remainingFiles));
        notificationManager.notify(8882, notificationBuilder.build());
        broadcastProgress(progress);
    }

    private void broadcastProgress(final int progress) {
        Intent intent = new Intent("upload-progress");
        intent.putExtra("messageId", messageData.getString("messageId"));
        intent.putExtra("uploadProgress", progress);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void broadcastDone(final boolean success, final String idsJSON) {
        Intent intent = new Intent("upload-done");
        intent.putExtra("messageData", messageData);
        intent.putExtra("uploadSuccess", success);
        intent.putExtra("idsJSON", idsJSON);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void processNextMessage() {
        if (queuedMessages.size() > 0) {
            Bundle bundle = queuedMessages.get(0);
            queuedMessages.remove(0);
            startUpload(bundle);
        } else {
            messageData = null;
            // Leaving the foreground runs on the main thread; messageData is cleared first, so an
            // idle service holds no message.
            Wiire.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    stopForeground(true);
                }
            });
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }
}
