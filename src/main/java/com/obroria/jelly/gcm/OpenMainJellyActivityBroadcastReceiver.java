/*
 * Turns a notification tap into an intent for `MainJellyActivity`, copying the pending,
 * forum-thread and premium extras. It hands the intent to the running activity instance, or starts
 * the activity in a new task when no instance exists.
 */
package com.obroria.jelly.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.obroria.jelly.MainJellyActivity;

public class OpenMainJellyActivityBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent i = new Intent(context, MainJellyActivity.class);
        if (intent.getExtras() != null) {
            // Set to true whenever the key exists, whatever its value, and to false otherwise.
            i.putExtra("go_to_pendings", intent.getExtras().containsKey("go_to_pendings"));
            if (intent.getExtras().containsKey("go_to_forum_thread")) {
                i.putExtra("go_to_forum_thread", (Parcelable) intent.getExtras().getParcelable("go_to_forum_thread"));
            }
            if (intent.getExtras().containsKey("go_to_premium_fragment")) {
                i.putExtra("go_to_premium_fragment", intent.getExtras().containsKey("go_to_premium_fragment"));
            }
        }
        // A live instance handles the intent in place; otherwise `NEW_TASK` is required to start
        // an activity from a receiver context.
        if (MainJellyActivity.instance != null)
            MainJellyActivity.instance.handleIntent(i);
        else {
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(i);
        }
    }

}
