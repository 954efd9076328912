/*
 * Keeps a credit balance in the private "credits" preferences store and tells registered listeners
 * whenever spendCredits or addCredits changes it, each writing the new total with apply before
 * notifying. awardDailyCredits keeps award dates in a separate store and grants credits through
 * the account store for each whole interval that has passed. Listeners are held weakly, so
 * registering does not keep them alive, and cleared ones are dropped at the next notification.
 */
package com.obroria.jelly.credits;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.plus.R;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CreditsManager {
    private ArrayList<WeakReference<CreditsListener>> listeners = new ArrayList<>();
    private SharedPreferences prefs;
    private Context context;

    public CreditsManager(Context context) {
        this.context = context;
    }

    /**
     * A short balance returns false without writing anything: with 100 stored, spending 150 leaves
     * 100.
     */
    public boolean spendCredits(int numCredits) {
        int totalCredits = getCredits();
        if (totalCredits >= numCredits) {
            totalCredits -= numCredits;
            getPrefs().edit().putInt("num_credits", totalCredits).apply();
            notifyListeners(totalCredits);
            return true;
        } else {
            return false;
        }
    }

    public void addCredits(int numCredits, boolean multiplyByWeeks) {
        if (multiplyByWeeks) {
            // Here numCredits counts weeks: 2 becomes twice the credits_per_week resource value.
            numCredits = numCredits * context.getResources().getInteger(R.integer.credits_per_week);
        }
        int totalCredits = getCredits();
        totalCredits += numCredits;
        getPrefs().edit().putInt("num_credits", totalCredits).apply();
        notifyListeners(totalCredits);
    }



    public boolean awardDailyCredits(Activity activity, String prefName, int timeIntervalDays, int weeklyCredits, boolean once) {
            AppServices.logInfo("[GooglePlayPaymentMethod] checking credits reward");
            // This local store, keyed by prefName, is separate from the "credits" store behind the
            // prefs field.
            SharedPreferences prefs = activity.getSharedPreferences("google_play_credits", Activity.MODE_PRIVATE);
            String lastDate = prefs.getString(prefName, null);
            boolean awardedCredits = false;
            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
            AppServices.logInfo("[GooglePlayPaymentMethod] lastDate " + lastDate);
            if (lastDate == null) {
                // first award, no saved date yet
                AppServices.logInfo("[GooglePlayPaymentMethod] awarding for the first time " + weeklyCredits);
                awardedCredits = true;
                prefs.edit().putString(prefName, format.format(System.currentTimeMillis())).apply();
                AppServices.getAccountStore().addCredits(weeklyCredits, false);
            } else {
                Calendar savedDate = Calendar.getInstance();
                try {
                    // If parsing fails, savedDate keeps the current time, so the day count is 0
                    // and no award follows for a positive interval.
                    savedDate.setTime(format.parse(lastDate));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                int lastVisitDays = daysBetween(new Date(), savedDate.getTime());
                AppServices.logInfo("[GooglePlayPaymentMethod] has already been awarded... last reward " + lastVisitDays);
                if (lastVisitDays >= timeIntervalDays) {
                    // Only whole intervals count: 17 days with a 7-day interval and 50 credits
                    // each gives 2 intervals, so 100 credits. The date then moves forward 14 days,
                    // so the 3 leftover days carry over.
                    int creditsToGive = ((lastVisitDays / timeIntervalDays) * weeklyCredits);
                    AppServices.logInfo("[GooglePlayPaymentMethod] awarding credits " + creditsToGive);
                    awardedCredits = true;
                    savedDate.add(Calendar.DAY_OF_YEAR, (lastVisitDays / timeIntervalDays) * timeIntervalDays); // advance by the whole intervals rewarded
                    prefs.edit().putString(prefName, format.format(savedDate.getTime())).apply();
                    AppServices.getAccountStore().addCredits(creditsToGive, false);
                }
            }

            return awardedCredits;
    }

    private static int daysBetween(Date d1, Date d2) {
        // Integer division truncates, so 23 hours apart counts as 0 days and 47 hours as 1.
        return (int) ((d1.getTime() - d2.getTime()) / (1000 * 60 * 60 * 24));
    }

    public int getCredits() {
        // With nothing stored yet, the balance starts at 100.
        return getPrefs().getInt("num_credits", 100);
    }

    public void addListener(CreditsListener listener) {
        // A listener that is already registered, compared by identity, is not added twice.
        for (WeakReference<CreditsListener> weakListener : listeners) {
            if (weakListener.get() == listener) {
                return;
            }
        }
        listeners.add(new WeakReference<CreditsListener>(listener));
    }

    private SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = context.getSharedPreferences("credits", Activity.MODE_PRIVATE);
        }
        return prefs;
    }

    private void notifyListeners(int newCreditAmount) {
        // Walking backwards lets cleared references be removed in place without skipping the entry
        // that moves into the freed index.
        for (int i=listeners.size()-1; i>=0; i--) {
            CreditsListener listener = listeners.get(i).get();
            if (listener == null) {
                listeners.remove(i);
            } else {
                listener.onCreditsChanged(newCreditAmount);
            }
        }
    }
}
