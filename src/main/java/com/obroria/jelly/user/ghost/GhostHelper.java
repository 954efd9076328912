/*
 * Opens the ghost panel, or a premium offer for users who are not subscribed; switches ghost mode
 * and syncs it with the server; and now and then reminds the user that ghost mode is on.
 * applyGhostState updates User and GhostState at once, then sends a PUT to profileProps on a
 * background task. On failure it restores the earlier state, and it shows a toast only while the
 * activity is a started ActivityHost. maybeShowReminder shows the dialog only if ghost mode is on,
 * the "dont_show_again" flag is unset and two days have passed since the last attempt, all kept in
 * the "ghost_dialog" preferences. The dialog's deactivate button calls back into applyGhostState.
 */
package com.obroria.jelly.user.ghost;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obroria.jelly.ActivityHost;
import com.obroria.jelly.AppServices;
import com.obroria.jelly.panel.PanelHost;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.premium.GoPremiumFragment;
import com.obroria.jelly.request.RequestSender;
import com.obroria.jelly.user.User;
import com.obroria.jelly.util.blur.BlurFragment;

import org.json.JSONObject;

public class GhostHelper {

    /**
     * Does nothing unless the context is a PanelHost, because the panel manager comes from that
     * interface.
     */
    public static void showGhostPanel(Context context) {
        if (context instanceof PanelHost) {
            final BlurFragment content;
            if (AppServices.getSocialHub().isSubscribed()) {
                content = new GhostPanelFragment();
            } else {
                content = new GoPremiumFragment();
            }
            ((PanelHost) context).getPanelManager().showPanel(content);
        }
    }

    /**
     * Turns ghost state on/off for this user and displays a message describing the result.
     *
     * @param activity The activity that will be used to show the notification if this succeeds
     *        or fails.
     * @param ghostOn true:turns ghost on, false=turns ghost off
     */
    public static void applyGhostState(final Activity activity, final boolean ghostOn) {
        // If the requested state is already current, it returns here, so no request is sent and no
        // toast appears.
        if (GhostState.getInstance().isGhost() == ghostOn) return;

        // The early return guarantees that the current state differs from ghostOn, so its negation
        // is the state to restore on failure.
        final boolean revertState = !ghostOn;

        final User user = User.getInstance();
        if (user != null) {
            user.setGhost(ghostOn);
        }
        // Setting the state before the request answers means observers such as GhostImageView
        // redraw at once.
        GhostState.getInstance().setGhost(ghostOn);

        new AsyncTask<Void, Integer, Void>() {
            // Stays 0 when the request throws, and onPostExecute then treats it as a failure.
            int statusCode;

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    final JSONObject ghostJson = new JSONObject();
                    ghostJson.put("isGhost", ghostOn);
                    statusCode = new RequestSender().put("profileProps", ghostJson)
                        .getStatusLine().getStatusCode();
                } catch (Exception ex) {
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // Integer division keeps only the status class: 204/100 = 2 counts as success,
                // while 404/100 = 4 and the default 0 both count as failure.
                final boolean success = (statusCode / 100) == 2;

                if (!success) {
                    //the request failed, revert to the previous state
                    final User user = User.getInstance();
                    if (user != null) {
                        user.setGhost(revertState);
                    }
                    GhostState.getInstance().setGhost(revertState);
                }

                // When the activity is gone or stopped, a failed request is still reverted, but no
                // toast is shown.
                if (activity != null && activity instanceof ActivityHost && ((ActivityHost) activity).isStarted()) {
                    if (success) {
                        Toast.makeText(activity, ghostOn ? R.string.ghost_on : R.string.ghost_off, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, R.string.ghost_error, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }.execute();
    }

    /**
     * Returns true only when this call actually shows the reminder dialog.
     */
    public static boolean maybeShowReminder(final Activity activity) {
        if (!GhostState.getInstance().isGhost()) {
            return false;
        }

        if (!(activity instanceof ActivityHost) || !((ActivityHost) activity).isStarted()) {
            return false;
        }

        final SharedPreferences prefs = activity.getSharedPreferences("ghost_dialog", Context.MODE_PRIVATE);

        if (prefs.getBoolean("dont_show_again", false)) {
            return false;
        }

        // A default of 0 makes the elapsed time very large, so the first check after enabling
        // ghost mode passes the wait.
        long lastAttempt = prefs.getLong("last_attempt_time", 0);

        int days = 2;

        // The int times long gives a long: 2 * 86,400,000 = 172,800,000 ms, so any attempt within
        // 48 hours of the last one is skipped.
        if (System.currentTimeMillis() - lastAttempt < days * DateUtils.DAY_IN_MILLIS) {
            //they haven't waited long enough yet
            return false;
        }

        // The time is stored before the dialog appears, so the two-day wait restarts whichever
        // button the user picks.
        prefs.edit().putLong("last_attempt_time", System.currentTimeMillis()).apply();

        showReminderDialog(activity, prefs);

        return true;
    }

    //show a dialog that gives the user the opportunity to turn ghostmode off
    private static void showReminderDialog(final Activity activity, final SharedPreferences prefs) {
        final Dialog dialog = new Dialog(activity);
        dialog.setTitle(R.string.ghost);

        LinearLayout linearLayout = new LinearLayout(activity);
        ViewGroup.LayoutParams linearLayoutParam = new ViewGroup.LayoutParams(50, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(linearLayoutParam);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        TextView textView = new TextView(activity);

        textView.setText(R.string.ghost_reminder);
        // Converts dp to pixels: 10 dp at density 2.0 gives 20 px of padding on each side.
        float dp = activity.getResources().getDisplayMetrics().density;
        textView.setPadding((int) (10 * dp), (int) (10 * dp), (int) (10 * dp), (int) (10 * dp));

        linearLayout.addView(textView);

        Button button = new Button(activity);
        button.setText(R.string.ok);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        linearLayout.addView(button);


        Button deactivateButton = new Button(activity);
        deactivateButton.setText(R.string.deactivate);
        deactivateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through the same optimistic path as the panel toggle, so the result toast
                // and the revert on failure still apply.
                applyGhostState(activity, false);
                dialog.dismiss();
            }
        });
        linearLayout.addView(deactivateButton);

        Button doNotShowButton = new Button(activity);
        doNotShowButton.setText(R.string.ghost_reminder_dont_show_again);
        doNotShowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Once this is stored, maybeShowReminder returns false on every later call.
                prefs.edit().putBoolean("dont_show_again", true).apply();
                dialog.dismiss();
            }
        });
        linearLayout.addView(doNotShowButton);

        dialog.setContentView(linearLayout);

        // Copies the dialog's current window attributes so that only the width changes, to 300 dp,
        // which is 900 px at density 3.0.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = (int) (300 * dp);

        dialog.show();
        dialog.getWindow().setAttributes(layoutParams);
    }
}
