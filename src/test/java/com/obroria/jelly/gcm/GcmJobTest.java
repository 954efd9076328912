/*
 * Sends two pushes through the application's broadcast path and checks their effects. A
 * messageType "0" push posts notification 1, whose content intent opens its url with ACTION_VIEW.
 * A messageType "1" push sets the pending chat count, updates the top bar badge and posts
 * notification 789. The push helper gives both intents the same action, package and profile id, so
 * only the type and the message differ.
 */
package com.obroria.jelly.gcm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GcmJobTest {

    /**
     * setPackage limits delivery to this app's receivers; profileId comes from the signed-in user,
     * so push must only be called after signUp.
     */
    private static Intent push(String type, String message) {
        return new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("messageType", type).putExtra("profileId", AppServices.getServerManager().getProfileId())
                .putExtra("message", message);
    }

    @Test
    public void pushesPostTheGeneralNotificationOpeningItsUrlAndThePendingCount() throws Exception {
        com.obroria.jelly.MainJellyActivity activity = SignedIn.signUp().start().get();
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        app.sendBroadcast(push("0", "{\"title\":\"Jelly\",\"text\":\"Spring party\",\"url\":\"http://127.0.0.1:8080/share?id=1\"}"));
        SignedIn.settle(500);
        Notification general = shadowOf(manager).getNotification(1);
        assertEquals("Spring party", shadowOf(general).getContentText().toString());
        // send() fires the PendingIntent as a tap would; the activity it starts is then read from
        // the application's shadow.
        general.contentIntent.send();
        SignedIn.settle(500);
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1:8080/share?id=1", view.getDataString());

        app.sendBroadcast(push("1", "{\"numPendings\":3}"));
        SignedIn.settle(500);
        // numPendings 3 shows up in the manager's count, the badge text "3" and the notification's
        // message.
        assertEquals(3, AppServices.getPendingChatManager().getPendingCount());
        assertEquals("3", ((android.widget.TextView) activity.findViewById(com.obroria.jelly.plus.R.id.top_bar_pendings_textview)).getText().toString());
        assertEquals("3 people want to chat with you", shadowOf(shadowOf(manager).getNotification(789)).getContentText().toString());
    }
}
