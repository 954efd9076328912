package com.obroria.jelly.user.verification;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import com.obroria.jelly.user.User;
import com.obroria.jelly.user.login.UserFetchTask;
import com.obroria.wiire.core.util.AsyncResult;
import com.obroria.wiire.core.util.ResultCallback;

public class VerificationChecker {

    private boolean checked;

    public boolean shouldCheck() {
        User user = User.getInstance();
        return !checked && user != null && !user.isVerified();
    }

    public void check(Activity activity, final VerificationResultListener listener) {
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
            fragment.startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), 4711);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 4711) {
            checked = false;
        }
    }
}
