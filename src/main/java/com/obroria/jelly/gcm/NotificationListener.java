/*
 * Marker interface with no methods; `ForumNotificationsReceiver.setListener` stores an instance of
 * it.
 */
package com.obroria.jelly.gcm;

public interface NotificationListener {
}
