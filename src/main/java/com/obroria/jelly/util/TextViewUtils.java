/*
 * Shows the first word of a text in one view and a comma-prefixed count in another.
 */
package com.obroria.jelly.util;

import android.widget.TextView;

public class TextViewUtils {

    public static String firstWord(String text) {
        if (text == null) {
            return "";
        }
        String trimmed = text.trim();
        int space = trimmed.indexOf(' ');
        // With no space the whole trimmed text is the word; e.g. "  blue sky " trims to "blue sky"
        // and gives "blue".
        return space < 0 ? trimmed : trimmed.substring(0, space);
    }

    public static void setCountAndFirstWord(TextView nameView, TextView countView, String text, int count) {
        nameView.setText(firstWord(text));
        countView.setText(count > 0 ? ", " + count : "");
    }
}
