// Stand-in for the Facebook SDK 3 com.facebook.AppEventsLogger (not served): events are dropped.
package com.facebook;

import android.content.Context;
import android.os.Bundle;

public class AppEventsLogger {

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public static void activateApp(Context context) {
    }

    public static void deactivateApp(Context context) {
    }

    public void logEvent(String eventName, Bundle parameters) {
    }
}
