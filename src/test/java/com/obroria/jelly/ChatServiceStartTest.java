/*
 * Drives JellyWiireService against a live chat server on localhost port 5222 and the HTTP server
 * that SignedIn signs users up on. A signed-out check broadcast starts nothing. With stored
 * credentials the boot broadcast starts the service, which signs in, and a message from a second
 * user shows as a notification. Destroying the service leaves an alarm whose PendingIntent, when
 * sent, starts the service again.
 */
package com.obroria.jelly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;

import com.obroria.jelly.session.CredentialStore;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Base64;

/** What starts the chat service with no screen: the boot broadcast, and the run-check alarm set when it stops. */
@RunWith(RobolectricTestRunner.class)
public class ChatServiceStartTest {

    @Test
    public void bootStartsTheServiceThatNotifiesAMessageAndOnceItStopsTheCheckAlarmStartsItAgainForASignedInUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.obroria.wiire.CHECK_SERVICE_RUN_STATE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService()); // signed out: nothing to run

        SignedIn ann = SignedIn.signUp(), bob = SignedIn.signUp();
        // Stores Ann's cookie and id as the app does on sign-in, so the boot broadcast finds a
        // signed-in user.
        new CredentialStore(app, null).save(ann.cookie, ann.id); // signed in before, as the app stores it
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        XMPPTCPConnection peer = new XMPPTCPConnection(new ConnectionConfiguration("localhost", 5222, "localhost"));
        peer.connect();
        // Bob logs in with his id and his cookie minus its first three characters.
        peer.login(bob.id, bob.cookie.substring(3));
        ServiceController<JellyWiireService> service = Robolectric.buildService(JellyWiireService.class, shadowOf(app).getNextStartedService()).create();
        // The peer's message is sent only once the service is authenticated, waiting at most the
        // 30 s of SignedIn.settle.
        SignedIn.settle(() -> service.get().connectionManager.isAuthenticated()); // signed in to the chat server
        Message text = new Message(ann.id + "@localhost", Message.Type.chat);
        text.setPacketID(Long.toString(System.currentTimeMillis()));
        // The body is Base64 of a JSON message; the assertion below shows the notification's text
        // is its decoded text field.
        text.setBody(Base64.getEncoder().encodeToString("{\"type\":0,\"text\":\"good morning\"}".getBytes()));
        peer.sendPacket(text);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        SignedIn.settle(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        peer.disconnect();
        assertEquals("good morning", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText().toString());

        service.destroy();
        // Destroying the service scheduled an alarm; sending its PendingIntent does what the alarm
        // would do when it fires.
        PendingIntent check = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation;
        check.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(JellyWiireService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
