/*
 * Formats milliseconds as zero-padded minutes:seconds; minutes are not capped, so 125000 gives
 * "02:05".
 */
package com.obroria.wiire.core.util;

public class DurationFormatter {

    public static String formatDuration(int milliseconds) {
        int minutes = milliseconds / 60000;
        int seconds = (milliseconds / 1000) - (minutes * 60);
        return String.format("%02d", minutes) + ":" + String.format("%02d", seconds);
    }

}
