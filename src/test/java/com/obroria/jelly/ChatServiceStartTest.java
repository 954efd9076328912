package com.obroria.jelly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;

import com.obroria.jelly.session.CredentialStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What starts the chat service besides the screens: the boot broadcast, and the run-check alarm set when it stops. */
@RunWith(RobolectricTestRunner.class)
public class ChatServiceStartTest {

    @Test
    public void bootStartsTheServiceAndOnceItStopsTheCheckAlarmStartsItAgainForASignedInUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(JellyWiireService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        Robolectric.buildService(JellyWiireService.class).create().destroy();
        PendingIntent check = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation;
        check.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService()); // signed out: nothing to run
        new CredentialStore(app, null).save("id=token", "1001");
        check.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(JellyWiireService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
