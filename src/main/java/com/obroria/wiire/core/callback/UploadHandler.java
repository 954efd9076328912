/*
 * Handles messages sent to UploadService's Messenger. For a what value of 8881, it counts the
 * attached files and either starts the upload at once or queues it behind the one in progress.
 */
package com.obroria.wiire.core.callback;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class UploadHandler extends Handler {

    final UploadService service;

    UploadHandler(UploadService service) {
        super();
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 8881) {
            Bundle bundle = msg.getData();
            int idx = 0;
            // Checks file0, file1 and so on until a key is missing. A bundle with file0 and file1
            // adds 2 to remainingFiles.
            while (bundle.getSerializable("file" + idx++) != null) {
                service.remainingFiles++;
            }
            if (service.messageData != null) {
                // Queue messages since currently is uploading one
                service.queuedMessages.add(bundle);
                service.updateProgress(service.uploadProgress);
            } else {
                service.startUpload(bundle);
            }
        }
    }
}
