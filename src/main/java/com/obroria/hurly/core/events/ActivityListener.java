/*
 * Receives notice when an Android activity starts and when it stops.
 */
package com.obroria.hurly.core.events;

import android.app.Activity;

public interface ActivityListener {
    void onActivityStarted(Activity activity);

    void onActivityStopped(Activity activity);
}
