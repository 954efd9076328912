/*
 * Asks a user whose email is not verified to either resend the verification email or change the
 * address, and limits how often that request appears. The static shouldPrompt methods decide from
 * the User and a "last_prompt" timestamp kept in a private preferences file. showPrompt then shows
 * an alert panel through the hosting activity, which must implement PanelHost. Its buttons lead to
 * sendVerificationEmail, or to showChangeEmailDialog and then changeEmail. Both network calls run
 * on AsyncTask threads through RequestSender, and each send or change attempt writes the current
 * time to "last_prompt", so the next prompt waits at least a day.
 */
package com.obroria.jelly.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.obroria.jelly.panel.PanelHost;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.request.RequestSender;
import com.obroria.jelly.user.User;
import com.obroria.jelly.util.fragments.AlertFragment;
import com.obroria.jelly.util.fragments.AlertListener;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Locale;

public class EmailVerificationPrompt {


    /**
     * The activity is held weakly, but the instance methods call activityRef.get() without a null
     * check, so they assume the activity is still alive.
     */
    private WeakReference<Activity> activityRef;
    User user;
    private SharedPreferences preferences;
    /**
     * Set by showChangeEmailDialog and dismissed in changeEmail, so changeEmail can only run after
     * that dialog has been shown.
     */
    private AlertDialog dialog;
    private VerificationListener listener;

    public EmailVerificationPrompt(Activity activity, User user) {
        this.activityRef = new WeakReference<Activity>(activity);
        this.user = user;
        // The file name and the "last_prompt" key must match those used by the static shouldPrompt
        // and markPrompted.
        preferences = activity.getSharedPreferences("account-email-verification", Activity.MODE_PRIVATE);

    }
    /**
     * Fires the resend request in the background and ignores its result; the timestamp is written
     * straight away on the calling thread, not after the request finishes.
     */
    final void sendVerificationEmail(){
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("type", "resend");
                    jsonObject.put("language", Locale.getDefault().getLanguage());
                    new RequestSender().put("emailVerification", jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.execute();
        preferences.edit().putLong("last_prompt",new Date().getTime()).apply();

    }
    public void showPrompt(VerificationListener listener){

        this.listener = listener;
        AlertFragment errorFragment = new AlertFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("title_id", R.string.verify_email_alert_title);
        bundle.putString("body",activityRef.get().getString(R.string.verify_email_alert_body)+"\n("+user.getEmail()+")");
        // The accept button leads to changing the email and the dismiss button to sending the
        // email; the listener below treats index 0 as the dismiss button.
        bundle.putInt("accept_id", R.string.verify_email_alert_change_email);
        bundle.putInt("dismiss_id", R.string.verify_email_alert_send_email);
        errorFragment.setArguments(bundle);
        ((PanelHost) activityRef.get()).getPanelManager().showPanel(errorFragment);

        errorFragment.setListener(new AlertListener() {
            @Override
            public void onButtonClicked(int buttonIndex) {
                if (buttonIndex == 0) {// Dismiss button (send verification email)
                    sendVerificationEmail();
                    // The user is hidden and onVerified is called as soon as the request is
                    // started, not once the address is actually verified.
                    user.setHidden(true);
                    if (null != listener) {
                        listener.onVerified();
                    }
                }
                else{ //Accept Button (change email)
                    showChangeEmailDialog();
                }
            }
        });
    }
    final void showChangeEmailDialog(){
        // Change email alert dialog
        AlertDialog.Builder changeEmailAlertDialogBuilder = new AlertDialog.Builder(activityRef.get(),AlertDialog.THEME_HOLO_DARK);
        View changeEmailView = LayoutInflater.from(activityRef.get()).inflate(R.layout.change_email, null);
        changeEmailAlertDialogBuilder.setView(changeEmailView);
        final EditText changeEmailEditText = (EditText) changeEmailView.findViewById(R.id.change_email_edittext);

        // Pressing Done on the keyboard and tapping the positive button both go through
        // changeEmail; returning false lets the default editor-action handling continue.
        changeEmailEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_DONE) {
                    changeEmail(String.valueOf(changeEmailEditText.getText()));
                }
                return false;
            }
        });
        changeEmailAlertDialogBuilder.setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                changeEmail(String.valueOf(changeEmailEditText.getText()));
            }
        });
        dialog = changeEmailAlertDialogBuilder.show();
        WindowManager.LayoutParams dialogWindowAttributes = new WindowManager.LayoutParams();
        dialogWindowAttributes.copyFrom(dialog.getWindow().getAttributes());
        // Overrides the width of the shown dialog's window with a pixel size taken from a
        // dimension resource, keeping its other attributes.
        dialogWindowAttributes.width = activityRef.get().getResources().getDimensionPixelSize(R.dimen.dialog_width);
        dialog.getWindow().setAttributes(dialogWindowAttributes);

    }
    private Boolean changeEmail(final String email){
        Boolean changeEmailFired = false;
        // The dialog is closed before validation, so blank input closes it and shows the error
        // panel instead.
        dialog.dismiss();
        // Validate Email
        if (email!= null && !email.isEmpty()) {
            new AsyncTask<Void, Void, Boolean>() {

                        @Override
                        protected Boolean doInBackground(Void... voids) {
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("type", "changeEmail");
                                jsonObject.put("language",Locale.getDefault().getLanguage());
                                jsonObject.put("email",email);
                                // Only a 2xx status counts as success, because integer division
                                // keeps the hundreds digit: 204 / 100 = 2 is true, while 302 / 100
                                // = 3 is false.
                                return new RequestSender().put("emailVerification", jsonObject).getStatusLine().getStatusCode() / 100 == 2;
                            } catch (Exception e) {
                                e.printStackTrace();
                                return false;
                            }
                        }

                        @Override
                        protected void onPostExecute(Boolean success) {
                            // Runs on the UI thread after the request, so the local User is
                            // updated only when the server accepted the change.
                            if (success) {
                                user.setEmail(email);
                                user.setHidden(true);
                            }
                        }
            }.execute();
            // The listener is told right away, before the background request has answered.
            if(null != listener){
                listener.onChangeEmailRequested();
            }
            preferences.edit().putLong("last_prompt",new Date().getTime()).apply();
            changeEmailFired = true;
        }
        else{
            // Blank email
            AlertFragment errorFragment = new AlertFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("title_id", R.string.exception);
            bundle.putInt("body_id", R.string.exception_blank_field);
            errorFragment.setArguments(bundle);
            ((PanelHost) activityRef.get()).getPanelManager().showPanel(errorFragment);
            // A blank entry also stamps the time, so an error still postpones the next prompt by a
            // day.
            preferences.edit().putLong("last_prompt",new Date().getTime()).apply();
            changeEmailFired = false;
        }
        return changeEmailFired;
    }
    /**
     * Determines whether the user should be prompted to verify his email.
     * @return Whether to prompt or not. Returns false if muting happened.
     */
    public static Boolean shouldPrompt(User user, Activity activity, Boolean ignoreLastPromptDate){



        // A null user, a verified user or one with a non-empty Facebook id is never prompted;
        // getFacebookId is assumed to return a non-null string.
        if (user == null) {
            return false;
        }
        if (user.isVerified()){
            return false;
        }
        if (!user.getFacebookId().isEmpty()){
            return false;
        }

        SharedPreferences preferences = activity.getSharedPreferences("account-email-verification", Activity.MODE_PRIVATE);

        // Starts at 2 so that when ignoreLastPromptDate is true the final check passes without
        // reading the stored time.
        long days = 2;
        if (!ignoreLastPromptDate) {
            Date currentDate = new Date();
            Long lastPromptTime = preferences.getLong("last_prompt",0);

            // With no stored time, now is recorded and the difference is 0 days, so the first
            // prompt is held back for a day.
            if (lastPromptTime == 0){
                lastPromptTime = currentDate.getTime();
                preferences.edit().putLong("last_prompt",lastPromptTime).apply();
            }
            // A stored -1 mutes the prompt for good; nothing in this class writes that value.
            if (lastPromptTime == -1){
                    return false;
            }
            Date lastPromptDate  = new Date(lastPromptTime);


            long diff = currentDate.getTime() - lastPromptDate.getTime();
            // Integer division rounds down: after 36 hours, 129600000 / 86400000 = 1, so the
            // prompt shows; after 23 hours the result is 0 and it does not. A clock set backwards
            // gives a negative value, which also returns false.
            days = diff / (1000 * 60 * 60 * 24);


        }
        return  days >= 1 ? true:false;
    }
    /**
     * Applies the one-day limit based on the stored prompt time.
     */
    public static Boolean shouldPrompt(User user, Activity activity){
        return shouldPrompt(user,activity,false);
    }
    /**
     * Stamps the current time without showing anything, restarting the one-day wait just as a
     * shown prompt would.
     */
    public static void markPrompted(User user, Activity activity){
        activity.getSharedPreferences("account-email-verification",Activity.MODE_PRIVATE)
                .edit().putLong("last_prompt",new Date().getTime()).apply();
    }
}
