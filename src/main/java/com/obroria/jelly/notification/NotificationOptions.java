/*
 * Flags for one notification; a new instance turns on sound, vibration and auto-cancel.
 */
package com.obroria.jelly.notification;

public class NotificationOptions {
    public boolean playSound = true;
    public boolean vibrate = true;
    public boolean autoCancel = true;
}
