/*
 * Receives the notifications parsed by one NotificationFetcher request.
 */
package com.obroria.hurly.core.history;

import java.util.List;

public interface NotificationCallback {
    public void onNotificationsLoaded(List<NotificationItem> notifications);
}
