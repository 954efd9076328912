/*
 * Tracks offerwall credits not yet accepted by the server as a count in private shared preferences
 * and hands that count to a background SubmitCreditsTask. addCredits raises the count and calls
 * claimPendingCredits; on a 2xx reply the task calls resetCredits, which subtracts only the
 * submitted amount. startOfferwall retries pending credits, then opens the offerwall through the
 * host's SDK object with a CreditsListener. The synchronized static methods lock the class, so
 * their read-modify-write steps on the count can't interleave.
 */
package com.obroria.jelly.offerwall;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.obroria.jelly.plus.R;

import java.util.HashMap;

/**
 * Offerwall related utility functions
 */
public class Offerwall {

    private static SubmitCreditsTask submitTask;

    static synchronized void addCredits(Context context, int credits) {
        SharedPreferences prefs = getPreferences(context);

        int offerwallCreditsNotClaimed = prefs.getInt("unconsumed_credits", 0);
        offerwallCreditsNotClaimed += credits;

        prefs.edit().putInt("unconsumed_credits", offerwallCreditsNotClaimed).apply();
        claimPendingCredits(context);
    }

    private static synchronized void claimPendingCredits(Context context) {
        // At most one submission runs at a time; while a task is pending or running, new credits
        // just wait in preferences.
        if (submitTask != null && submitTask.getStatus() != AsyncTask.Status.FINISHED) return;
        SharedPreferences prefs = getPreferences(context);
        int pendingCredits = prefs.getInt("unconsumed_credits", 0);
        if (pendingCredits > 0) {
            submitTask = new SubmitCreditsTask(pendingCredits, context);
            submitTask.execute();
        }
    }

    static synchronized void resetCredits(Context context, int submitted) {
        // credits added while these were submitted stay pending
        SharedPreferences prefs = getPreferences(context);
        // Example: 5 submitted and 3 added meanwhile gives 8, and 8 - 5 leaves 3.
        prefs.edit().putInt("unconsumed_credits", prefs.getInt("unconsumed_credits", 0) - submitted).apply();
    }

    public static void startOfferwall(OfferwallHost host, String transactionId) {
        if(!(host instanceof Context)) return;

        claimPendingCredits((Context) host);

        final String applicationKey = getAppKey((Context) host);
        HashMap<String, String> extraParams = new HashMap<>();
        extraParams.put("useClientSideCallbacks", "true");

        if(host.getSupersonic() != null) {
            host.getSupersonic().showOfferWall(applicationKey, transactionId, extraParams, new CreditsListener(host));
        }
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("supersonic", Context.MODE_PRIVATE);
    }

    private static String getAppKey(Context context) {
        return context.getString(R.string.supersonic_app_key);
    }

}
