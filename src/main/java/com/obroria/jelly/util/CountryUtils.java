/*
 * Takes the country code from the SIM, then from the network, then from the default locale, using
 * the first non-empty value. It returns that value uppercased under US rules, or an empty string
 * if none is found.
 */
package com.obroria.jelly.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class CountryUtils {

    public static String getCountryCode(Context context) {
        String code = null;
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null) {
            code = manager.getSimCountryIso();
            if (code == null || code.isEmpty()) {
                code = manager.getNetworkCountryIso();
            }
        }
        if (code == null || code.isEmpty()) {
            code = Locale.getDefault().getCountry();
        }
        return code == null ? "" : code.toUpperCase(Locale.US);
    }
}
