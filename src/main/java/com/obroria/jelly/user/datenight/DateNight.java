/*
 * Decides whether to offer a date night alert and, if the user accepts, records that time both
 * locally and on the server. maybeShowPrompt checks the day of the week and a three-day throttle
 * kept in shared preferences, then showPrompt builds an AlertFragment and hands it to the host's
 * panel manager. A yes or a no is each tracked as an event, and a yes also sets the timestamp on
 * the user singleton and sends it in a background PUT.
 */
package com.obroria.jelly.user.datenight;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.panel.PanelHost;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.request.RequestSender;
import com.obroria.jelly.user.User;
import com.obroria.jelly.util.fragments.AlertFragment;
import com.obroria.jelly.util.fragments.AlertListener;

import org.json.JSONObject;

import java.util.Calendar;
import java.util.Date;

public class DateNight {

    /**
     * Calendar.DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), so the test against THURSDAY (5)
     * is true on Thursday, Friday and Saturday and false from Sunday through Wednesday, in the
     * device's default time zone.
     */
    public static boolean isDateNightDay(){
        Calendar calendar = Calendar.getInstance();
        Date now = new Date();
        calendar.setTime(now);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        return dayOfWeek >= Calendar.THURSDAY;
    }

    public static void maybeShowPrompt(Activity activity){
        if (activity != null && isDateNightDay()){
            SharedPreferences prefs = activity.getSharedPreferences("date_night", 0);
            // A missing key yields 0, so the first call on a qualifying day always passes the
            // interval check.
            long lastTime = prefs.getLong("last_preference_time", 0);
            // at most once every three days
            if (System.currentTimeMillis() - lastTime > 259200000L){
                // The time is saved before showPrompt runs, so the three-day window restarts even
                // when the activity is not a PanelHost and nothing is shown.
                prefs.edit().putLong("last_preference_time", System.currentTimeMillis()).apply();
                showPrompt(activity);
            }
        }
    }

    private static void showPrompt(Activity activity){
        if (activity instanceof PanelHost){
            AlertFragment alertFragment = new AlertFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("title_id", R.string.date_night_alert_title);
            bundle.putInt("body_id", R.string.date_night_alert_body);
            bundle.putInt("accept_id", R.string.yes);
            bundle.putInt("dismiss_id", R.string.no);
            alertFragment.setArguments(bundle);
            alertFragment.setListener(new AlertListener() {
                @Override
                public void onButtonClicked(int option) {
                    // option 1 is the accept button
                    AppServices.getBootstrapper().trackEvent("editprofile", "datenight", option == 1 ? "yes" : "no", -1L, null);
                    if (option == 1){
                        // Captured by the background task, so the local user and the server
                        // receive the same value.
                        final long currentTimeMillis = System.currentTimeMillis();
                        User.getInstance().setDateNightTimestamp(currentTimeMillis);
                        // The local user is updated at once on the main thread, while the PUT runs
                        // off it; a failed PUT is only printed and the local value is kept.
                        new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected Void doInBackground(Void... voids) {
                                try {
                                    JSONObject json = new JSONObject();
                                    json.put("dateNightTimestamp", currentTimeMillis);
                                    new RequestSender().put("profileProps", json);
                                } catch (Exception e){
                                    e.printStackTrace();
                                }
                                return null;
                            }
                        }.execute();
                    }
                }
            });
            ((PanelHost) activity).getPanelManager().show(alertFragment);
        }
    }

}
