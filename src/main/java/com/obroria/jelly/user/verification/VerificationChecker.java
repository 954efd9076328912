/*
 * Tracks whether the current user's verified status has been checked, and drives certification
 * video capture and upload. check fetches the user from the server and sets the checked flag so
 * that shouldCheck stops asking. startVerification records the output file and launches camera
 * capture with request code 4711. handleActivityResult, given that code, clears the flag and
 * uploads the recorded file. Because the flag and the file live on the instance, starting a
 * capture and handling its result must go through the same checker.
 */
package com.obroria.jelly.user.verification;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.photos.add.UploadBitmapTask;
import com.obroria.jelly.photos.add.UploadCallback;
import com.obroria.jelly.user.User;
import com.obroria.jelly.user.login.UserFetchTask;
import com.obroria.wiire.core.util.AsyncResult;
import com.obroria.wiire.core.util.ResultCallback;

import java.io.File;

import org.json.JSONObject;

public class VerificationChecker {

    private boolean checked;

    private File video;

    public boolean shouldCheck() {
        User user = User.getInstance();
        // Asks for a check only once per instance, until a capture result clears the flag, and
        // only for a logged-in user who is not yet verified.
        return !checked && user != null && !user.isVerified();
    }

    public void check(Activity activity, final VerificationResultListener listener) {
        // Set before the early exit, so even an attempt with no activity or user stops shouldCheck
        // from asking again.
        checked = true;
        User user = User.getInstance();
        if (activity == null || user == null) {
            listener.onChecked(false);
            return;
        }
        new UserFetchTask(activity, user.getId(), new ResultCallback<User>() {
            @Override
            public void onResult(AsyncResult<User> result) {
                boolean verified = false;
                try {
                    User fetched = result.get();
                    verified = fetched != null && fetched.isVerified();
                    if (verified) {
                        // The shared user is replaced only by a verified fetch. An unverified or
                        // failed fetch leaves it unchanged and reports false.
                        User.setInstance(fetched);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                listener.onChecked(verified);
            }
        }).execute();
    }

    public void startVerification(Activity activity, Fragment fragment) {
        try {
            video = new File(activity.getExternalFilesDir(null), "certification.mp4");
            fragment.startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(video)), 4711);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Uploads the captured video as the user's certification video; the listener hears whether it was kept. */
    public void handleActivityResult(int requestCode, int resultCode, Intent data, final VerificationResultListener listener) {
        if (requestCode == 4711) {
            checked = false;
            if (resultCode != Activity.RESULT_OK || video == null) {
                listener.onChecked(false);
                return;
            }
            new UploadBitmapTask(AppServices.appContext, null, "certification", "camera", new UploadCallback() {
                @Override
                public void onResult(JSONObject json, Exception exception) {
                    if (exception == null && User.getInstance() != null) {
                        User.getInstance().setHasCertificationVideo(true);
                    }
                    listener.onChecked(exception == null);
                }
            }).uploadFile(video);
        }
    }
}
