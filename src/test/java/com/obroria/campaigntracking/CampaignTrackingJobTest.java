/*
 * Robolectric test that sends an install-referrer broadcast to a signed-up app and checks where
 * the campaign data lands: the stored campaign string, a numeric install id, and a phone number
 * taken from the utm_content value. It then tracks an event and checks that the stored install id
 * stays the same.
 */
package com.obroria.campaigntracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import com.obroria.jelly.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CampaignTrackingJobTest {

    @Test
    public void installReferrerReachesInstallationAndEventsReachEventTracking() throws Exception {
        SignedIn.signUp().start();
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences campaign = app.getSharedPreferences("campaign_tracking", 0);

        // setPackage limits the broadcast to this app's own receivers.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source=sms&utm_content=phone5215551234&utm_campaign=spring"));
        SignedIn.settle(1500);
        // The stored string starts with the package name and version and ends with the referrer
        // passed unchanged.
        assertTrue(campaign.getString("data", "").startsWith("packageName=com.obroria.jelly.plus&packageVersion="));
        assertTrue(campaign.getString("data", "").endsWith("&utm_source=sms&utm_content=phone5215551234&utm_campaign=spring"));
        String installId = campaign.getString("install_id", "");
        // The install id must be a positive integer with no leading zero, e.g. 1 or 40213.
        assertTrue(installId.matches("[1-9][0-9]*"));
        // The expected number is the digits that follow the phone prefix in utm_content.
        assertEquals("5215551234", app.getSharedPreferences("phone", 0).getString("number", ""));

        new EventTracker(app).track("retention", "1");
        SignedIn.settle(1000);
        assertEquals(installId, campaign.getString("install_id", "")); // the server knows this installation
    }
}
