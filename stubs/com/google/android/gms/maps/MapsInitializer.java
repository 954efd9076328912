// Stand-in for the Google Play Services maps API: a map that keeps its camera, markers and listeners and draws nothing.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    // nothing to set up; 0 is success
    public static synchronized int initialize(Context context) {
        return 0;
    }
}
