/*
 * Counts app events in private preferences and, once enough have accumulated, asks the user to
 * rate the app in a three-button dialog. Rate and No thanks both stop all further counting. Later
 * resets the count, so another full run of events is needed before the next prompt.
 */
package com.obroria.apprater;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.obroria.jelly.plus.R;

public class AppRater {

    private static final int EVENTS_UNTIL_PROMPT = 20;

    public static void registerEvent(final Activity activity) {
        final SharedPreferences prefs = activity.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        if (prefs.getBoolean("dont_show_again", false)) {
            return;
        }
        // The count is stored before the threshold check, so an event that arrives while the
        // activity is finishing still counts and the next event can prompt. Example: the 20th
        // event stores 20 and shows the dialog, and until a button is chosen each later event,
        // storing 21, 22 and so on, shows it again.
        int events = prefs.getInt("event_count", 0) + 1;
        prefs.edit().putInt("event_count", events).apply();
        if (events < EVENTS_UNTIL_PROMPT || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage(R.string.apprater_message)
                .setPositiveButton(R.string.apprater_rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean("dont_show_again", true).apply();
                        try {
                            // Opening the store listing fails when no app handles the market link.
                            // The exception is swallowed, but the prompt has already been disabled
                            // for good.
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
                        } catch (ActivityNotFoundException ignored) {
                        }
                    }
                })
                .setNeutralButton(R.string.apprater_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putInt("event_count", 0).apply();
                    }
                })
                .setNegativeButton(R.string.apprater_no_thanks, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean("dont_show_again", true).apply();
                    }
                })
                .show();
    }
}
