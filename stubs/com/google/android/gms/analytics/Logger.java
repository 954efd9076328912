// Stand-in for Google Play Services analytics (Logger).
package com.google.android.gms.analytics;

public interface Logger {
    void setLogLevel(int level);
}
