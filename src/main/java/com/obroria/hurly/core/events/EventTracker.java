/*
 * Reports one event described by category, action, label, numeric value and extra parameters.
 */
package com.obroria.hurly.core.events;

import java.util.Map;

public interface EventTracker {
    void trackEvent(String category, String action, String label, long value, Map<String, String> params);
}
