/*
 * Store entry for the premium subscription, with one fixed product key. Starting it or tapping its
 * description opens GoPremiumFragment on a PanelHost. When the subscription state reported by the
 * SubscriptionStoreItem base changes, it updates the local user's premium flag and sends the new
 * value to the server on a background task. Its title and promo image depend on whether the server
 * reports the user as premium.
 */
package com.obroria.jelly.premium;

import android.content.Context;
import android.os.AsyncTask;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.panel.PanelHost;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.request.RequestSender;
import com.obroria.jelly.store.AwardPresenter;
import com.obroria.jelly.store2.SubscriptionStoreItem;
import com.obroria.jelly.user.User;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class GoPremiumStoreItem extends SubscriptionStoreItem {

    /**
     * Exact, case-sensitive match against the same key that getProductKey returns.
     */
    public static boolean isSubscriptionProduct(String productKey) {
        return productKey.equals("com.obroria.jelly.subscription_live");
    }

    public GoPremiumStoreItem(Context context) {
        super(context);
        AppServices.logInfo("[GoPremiumStoreItem] created go premium store item... subscription is purchased ? " + isSubscribed());
    }

    /**
     * presenter is ignored. Nothing happens when the context is not a PanelHost.
     */
    @Override
    public void start(Context context, AwardPresenter presenter) {
        // bring up the GoPremiumFragment
        if (context instanceof PanelHost) {
            PanelHost host = (PanelHost) context;
            host.getPanelManager().show(new GoPremiumFragment());
        }
    }

    @Override
    public void disableClick(View view) {
        super.disableClick(view);
        // add go premium explanation view click listener
        view.findViewById(R.id.store_item_description).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches open a new GoPremiumFragment, whether or not the user is
                // server-premium.
                if (context instanceof PanelHost) {
                    if (User.getInstance()!= null && User.getInstance().isServerPremium()) {
                        ((PanelHost) context).getPanelManager().show(new GoPremiumFragment());
                    } else {
                        ((PanelHost) context).getPanelManager().show(new GoPremiumFragment());
                    }

                }
            }
        });

        // show promo
        ImageView im = (ImageView) view.findViewById(R.id.store_item_promo);
        // The promo image is optional in the row layout. It is visible only for server-premium
        // users.
        if (im != null) {
            if (User.getInstance() != null && User.getInstance().isServerPremium()) {
                im.setVisibility(View.VISIBLE);
            } else {
                im.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onSubscriptionChanged() {
         AppServices.logInfo("[GoPremiumStoreItem] subscription status updated "+isSubscribed());

        // update user
        // and isPremium on server
        final User user = User.getInstance();
        // Acts only when the local flag differs from the subscription state, so an unchanged state
        // sends no request.
        if (user != null && user.isPremium() != isSubscribed()) {
            // The local flag is changed before the request. The background task reads it back with
            // user.isPremium().
            user.setPremium(isSubscribed());

            // set user premium status
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        AppServices.logInfo("[GoPremiumStoreItem] updating premium status");

                        JSONObject newProps = new JSONObject();
                        newProps.put("isPremium", user.isPremium());

                        // Sends a PUT to "profileProps" with {"isPremium": <bool>}. Any exception
                        // is caught and dropped, and the local flag keeps its new value.
                        HttpResponse response = new RequestSender().put("profileProps", newProps);
                        HttpEntity e = response.getEntity();
                        String r = EntityUtils.toString(e);
                        AppServices.logInfo("[GoPremiumStoreItem] updating premuim status response " + r);
                    } catch (Exception e) {
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                }
            }.execute();

        }
    }



    @Override
    public String getProductKey() {
        return "com.obroria.jelly.subscription_live";
    }

    @Override
    public String getProductId() {
        return context.getString(R.string.store_premium_name);
    }

    @Override
    public String getProductName() {
        return context.getString(R.string.store_premium_award);
    }

    @Override
    public CharSequence getTitle() {
        // Server-premium users get the promo text in place of the normal description. Both
        // versions end with an underlined blue "see more" link.
        if(User.getInstance() != null && User.getInstance().isServerPremium()) {
            return Html.fromHtml(context.getString(R.string.store_premium_promo) + " <u><font color=\"#00AEEF\">" + context.getString(R.string.store_premium_description_see_more) + "</u>");
        } else {
            return Html.fromHtml(context.getString(R.string.store_premium_description) + " <u><font color=\"#00AEEF\">" + context.getString(R.string.store_premium_description_see_more) + "</u>");
        }
    }

    @Override
    public int getTitleRes() {
        return R.drawable.store_premium_ico;
    }



    @Override
    public int getDescriptionRes() {
        return R.drawable.store_premium_award;
    }

}
