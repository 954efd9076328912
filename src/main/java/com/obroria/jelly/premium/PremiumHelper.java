/*
 * Decides what to show when the user goes premium with another user. Non-premium users get
 * GoPremiumFragment in offerwall mode. Premium users trigger a background "player" GET for
 * messages sent to the other user, and its saved count and match flag choose the next screen. A
 * match registers the user as chattable and subscribed, then shows the match screen; otherwise a
 * direct-message chat item opens. Panels appear only for a PanelHost activity, and the spinner
 * only for a LoadingHost.
 */
package com.obroria.jelly.premium;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.loading.LoadingHost;
import com.obroria.jelly.g.ItsAMatchFragment;
import com.obroria.jelly.panel.PanelHost;
import com.obroria.jelly.request.RequestSender;
import com.obroria.jelly.user.User;
import com.obroria.jelly.user.menu.ChatMenuItem;
import com.obroria.wiire.core.IdUtils;
import com.obroria.wiire.core.service.ServiceListener;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import java.util.ArrayList;

public class PremiumHelper {
    public static boolean enabled = true;

    /**
     * True when the social hub reports a subscription or the billing manager has at least one
     * purchase; either alone is enough.
     */
    public static boolean isPremium() {
        return AppServices.getSocialHub().isSubscribed() || AppServices.getBillingManager().getPurchaseCount() > 0;
    }

    public static void showPremiumPrompt(final Activity activity, final User user) {
        // Without a User instance nothing happens, premium or not.
        if (User.getInstance() != null) {
            if (isPremium()) {
                if (activity instanceof LoadingHost) {
                    ((LoadingHost) activity).getLoadingController().show("");
                }

                new AsyncTask<Void, Void, Void>() {
                    // Written in doInBackground and read in onPostExecute; AsyncTask makes
                    // background writes visible there without extra synchronization.
                    boolean matched;
                    int messageCount;
                    Exception error;

                    @Override
                    protected Void doInBackground(Void... params) {
                        return checkSentMessages(params);
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        handleResult(aVoid);
                    }

                    protected Void checkSentMessages(Void... params) {
                        AppServices.logInfo("[Player] checking sent messages");

                        try {
                            ArrayList<NameValuePair> rawParams = new ArrayList<NameValuePair>();
                            rawParams.add(new BasicNameValuePair("otherId", user.getId()));
                            rawParams.add(new BasicNameValuePair("field", "sent"));

                            // Expects a JSON object with boolean "match" and int "messageCount". A
                            // missing key, bad JSON or network failure lands in error.
                            String content = EntityUtils.toString(new RequestSender().get("player", rawParams).getEntity());

                            JSONObject result = new JSONObject(content);

                            AppServices.logInfo("[Player] checking sent messages response json " + result);

                            matched = result.getBoolean("match");
                            messageCount = result.getInt("messageCount");
                        } catch (Exception e) {
                            error = e;
                        }

                        return null;
                    }

                    protected void handleResult(Void result) {
                        // super is AsyncTask.onPostExecute here, because handleResult is reached
                        // from the overridden onPostExecute.
                        super.onPostExecute(result);

                        if (activity instanceof LoadingHost) {
                            ((LoadingHost) activity).getLoadingController().hide();
                        }

                        // On any error only the spinner is hidden; no count is saved and no dialog
                        // is shown.
                        if (error == null) {
                            AppServices.getPremiumStatus().setMessageCount(user.getId(), messageCount);

                            if (matched) {
                                AppServices.getProfileManager().addChattable(user);
                                IdUtils.register(user.getId());

                                if(activity instanceof ServiceListener) {
                                    ((ServiceListener) activity).subscribe(user.getId());
                                }

                                showGiftDialog(activity, user);
                            } else {
                                // Without a match, the fetched count is passed to the
                                // direct-message chat item.
                                showUpgradeDialog(activity, user, messageCount);
                            }
                        }
                    }
                }.execute();
            } else {
                showOfferwallDialog(activity);
            }
        }
    }

    private static void showOfferwallDialog(Activity activity) {
        if (activity instanceof PanelHost) {
            GoPremiumFragment fragment = new GoPremiumFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("show_offerwall_when_closed", true);
            bundle.putBoolean("show_explanation", true);
            fragment.setArguments(bundle);
            ((PanelHost) activity).getPanelManager().show(fragment);
        }
    }

    static void showGiftDialog(Activity activity, User user) {
        if (activity instanceof PanelHost) {
            ItsAMatchFragment fragment = new ItsAMatchFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("other", user);
            fragment.setArguments(bundle);
            ((PanelHost) activity).getPanelManager().show(fragment);
        }
    }

    static void showUpgradeDialog(Activity activity, User user, int messagesSent) {
        new ChatMenuItem(activity, user).setDirectMessageSender(true).setDirectMessagesLeft(messagesSent).refresh();
    }
}
