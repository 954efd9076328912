/*
 * Sends the user to an external subscription landing page and later validates the return. show
 * appends optional gender interest, campaign data and a fresh random code to the landing URL,
 * saves that code in private preferences and opens the URL with a view intent. handleConfirmation
 * accepts a return URI only when its code equals the last saved one and it carries a non-empty
 * msisdn.
 */
package com.obroria.jelly.telcel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.obroria.campaigntracking.CampaignSender;
import com.obroria.campaigntracking.EventTracker;
import com.obroria.jelly.AppServices;
import com.obroria.jelly.store2.StoreItem;
import com.obroria.jelly.payment.PaymentMethodBase;
import com.obroria.jelly.payment.PhoneNumberFetcher;
import com.obroria.jelly.user.User;

import java.security.SecureRandom;

public class TelcelSubsDialogHelper {

    private String sourceId;
    private Context context;

    public TelcelSubsDialogHelper(Context context, String sourceId) {
        this.context = context;
        this.sourceId = sourceId;
    }

    /**
     * Any exception ends the method silently, with nothing reported to the caller.
     */
    public void show(StoreItem storeItem) {
        try {
            String uri = "";
            // attach the gender param
            try {
                User user = User.getInstance();
                if (user != null) {
                    // Several interests give genderInterest=b; exactly one gives m when it is
                    // "gender.male" and f for anything else; none adds nothing.
                    if (user.getInterestedIn().size() > 1) {
                        uri = appendQuery(uri, "genderInterest=b");
                    } else if (user.getInterestedIn().size() == 1) {
                        boolean isInterestedInMen = user.getInterestedIn().get(0).equals("gender.male");
                        uri = appendQuery(uri, "genderInterest=" + (isInterestedInMen ? "m" : "f"));
                    }
                }
            } catch (Exception ignored) {
            }
            // attach the campaign data string
            String campaignData = new CampaignSender(context).getData();
            if (!campaignData.isEmpty()) {
                uri = appendQuery(uri, campaignData);
            }
            // attach the code param
            String code = String.valueOf(new SecureRandom().nextInt(100000));
            context.getSharedPreferences("telcel_subs", Context.MODE_PRIVATE).edit().putString("code", code).apply();
            uri = appendQuery(uri, "code=" + code);
            // open wap
            String sourceCampaignUrl = AppServices.getRemoteConfig().getJson().optString("source_campaign_url", "http://landing.example/t/l.pl/");
            // The landing URL is the remote-config base, or its default, followed directly by the
            // source id and then the query.
            String landingUrl = sourceCampaignUrl + sourceId;
            AppServices.logInfo("[TelcelSubsDialogHelper] requesting " + landingUrl + uri);
            // ping the server
            AppServices.getBootstrapper().trackEvent("transaction", "campaign_shown", sourceId, 0L, null);
            // tap campaign tracking
            new EventTracker(context).track("landingShown");
            // open the landing page
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(landingUrl + uri));
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
            // When called with an activity, that activity is finished right after the landing is
            // launched.
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * The first part gets ? and later ones &, e.g. "" plus "code=12" gives "?code=12", then adding
     * "x=1" gives "?code=12&x=1".
     */
    private static String appendQuery(String uri, String queryPart) {
        if (uri.contains("?")) {
            uri += "&" + queryPart;
        } else {
            uri += "?" + queryPart;
        }
        return uri;
    }

    // returns true when the landing code matches and the subscription has to be confirmed
    public static boolean handleConfirmation(Context context, Uri intentData) {
        try {
            AppServices.logInfo("[TelcelSubsDialogHelper] checking subscription for uri " + intentData);
            // get the msisdn param
            String msisdn = intentData.getQueryParameter("msisdn");
            // get the code param
            String landingCode = intentData.getQueryParameter("code");
            // get my code
            SharedPreferences preferences = context.getSharedPreferences("telcel_subs", Context.MODE_PRIVATE);
            // A missing msisdn parameter comes back as null and throws in the check below, so the
            // method ends as false.
            String myCode = preferences.getString("code", "");
            // determine if codes coincide and msisdn is not empty
            if (myCode.equals(landingCode) && !msisdn.isEmpty()) {
                AppServices.logInfo("[TelcelSubsDialogHelper] codes coincide, need to confirm subscription");
                // set the msisdn in the phone number fetcher
                if (PaymentMethodBase.getPhoneNumberFetcher() != null) {
                    PaymentMethodBase.getPhoneNumberFetcher().setPhoneNumber(msisdn);
                } else {
                    // With no shared fetcher yet, the number is set on a new PhoneNumberFetcher
                    // built from the context.
                    PhoneNumberFetcher phoneNumberFetcher = new PhoneNumberFetcher(context);
                    phoneNumberFetcher.setPhoneNumber(msisdn);
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
