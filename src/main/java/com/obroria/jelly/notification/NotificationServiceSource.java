/*
 * Marker type with no methods; NotificationPoster takes one in its constructor.
 */
package com.obroria.jelly.notification;

public interface NotificationServiceSource {
}
