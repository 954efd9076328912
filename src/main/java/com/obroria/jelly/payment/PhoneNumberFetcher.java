/*
 * Finds the user's phone number and keeps it in the "phone" shared preferences. load tries the
 * saved value first, then the SIM line number from TelephonyManager, then the first line of the
 * bundled phone.txt asset. It stops at the first non-empty result and saves what it found.
 * setPhoneNumber lets callers replace the number, which is saved at once.
 */
package com.obroria.jelly.payment;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.SpannableStringBuilder;

import com.obroria.jelly.AppServices;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class PhoneNumberFetcher {
    private Context context;
    private SharedPreferences prefs;
    private String phoneNumber;

    public PhoneNumberFetcher(Context context) {
        this.context = context;

        prefs = context.getSharedPreferences("phone", 0);
    }

    public void load() {
        phoneNumber = prefs.getString("number", "");
        AppServices.logInfo("[PhoneNumberFetcher] fetching phone number from preferences >" + phoneNumber + "<");
        if (phoneNumber.isEmpty()) {
            TelephonyManager tMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            phoneNumber = tMgr.getLine1Number();
            // getLine1Number can return null, so null is folded into the empty string that the
            // later checks test.
            phoneNumber = (phoneNumber != null) ? phoneNumber : "";
            AppServices.logInfo("[PhoneNumberFetcher] fetching phone number from telephony >" + phoneNumber + "<");

            if (!phoneNumber.isEmpty()) {
                SpannableStringBuilder ssb = new SpannableStringBuilder( phoneNumber );
                // Formatting changes the builder in place, so the result is read back from it on
                // the next line.
                PhoneNumberUtils.formatNanpNumber(ssb);
                phoneNumber = ssb.toString();
                // Drops each leading plus sign, one at a time.
                while (phoneNumber.substring(0, 1).equalsIgnoreCase("+")) {
                    phoneNumber = phoneNumber.substring(1, phoneNumber.length());
                }
                savePhoneNumber();
            }
            AppServices.logInfo("[PhoneNumberFetcher] fetching phone number from telephony editted >" + phoneNumber + "<");
        }
        // The number is empty here only when neither preferences nor telephony gave one.
        if (phoneNumber.isEmpty()) {
            try {
                InputStream is = context.getAssets().open("phone.txt");
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                String line = reader.readLine();
                // Only the first line is used, trimmed of surrounding whitespace.
                phoneNumber = line.trim();
                savePhoneNumber();
                is.close();
                reader.close();
            } catch (FileNotFoundException e) {
                // A missing asset is printed and leaves the number empty, as does any other read
                // error below.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        savePhoneNumber();
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    private void savePhoneNumber() {
        // apply writes in the background, so the in-memory field is what getPhoneNumber returns
        // right away.
        prefs.edit().putString("number", phoneNumber).apply();
    }
}
