/*
 * Builds and runs the settings screen. onViewCreated tracks the screen, builds four settings
 * items, wires the logout and delete-account buttons, then fills the scroll layout in order:
 * headers, items, both buttons, and Telcel terms when a subscription is active. Each button
 * bounces first and opens its confirmation only after the delay the bounce returns. Confirmations
 * go through showConfirmDialog, which shows an AlertFragment only when the activity is a
 * PanelHost. A confirmed logout, and a profile deletion the server accepts, both end in onFailure
 * on the activity cast to ResultListener; the deletion request runs on an AsyncTask.
 */
package com.obroria.jelly.settings;

import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.panel.PanelHost;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.request.RequestSender;
import com.obroria.jelly.settings.item.DeleteConversationsItem;
import com.obroria.jelly.settings.item.NewChatNotificationsItem;
import com.obroria.jelly.settings.item.NewMatchNotificationsItem;
import com.obroria.jelly.settings.item.NsfwSettingItem;
import com.obroria.jelly.settings.item.SettingsHost;
import com.obroria.jelly.payment.PaymentMethod;
import com.obroria.jelly.payment.SubscriptionStatus;
import com.obroria.jelly.telcel.TelcelPaymentMethod;
import com.obroria.jelly.topbar.TopBarHolder;
import com.obroria.jelly.topbar.TopBarState;
import com.obroria.jelly.user.login.ResultListener;
import com.obroria.jelly.util.FragmentUtils;
import com.obroria.jelly.util.ViewScaleUtils;
import com.obroria.jelly.util.fragments.AlertFragment;
import com.obroria.jelly.util.fragments.AlertListener;

import org.apache.http.HttpResponse;
import org.json.JSONObject;

public class SettingsFragment extends Fragment implements SettingsHost {
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AppServices.getBootstrapper().trackScreen("settings");
        
        // Each item gets this fragment as its SettingsHost, so items can ask it for confirmation
        // dialogs through showConfirmDialog.
        final NewMatchNotificationsItem newMatch = new NewMatchNotificationsItem(getActivity(), this);
        final NewChatNotificationsItem newChat = new NewChatNotificationsItem(getActivity(), this);
        final DeleteConversationsItem deleteConversations = new DeleteConversationsItem(getActivity(), this);
        final NsfwSettingItem nsfw = new NsfwSettingItem(getActivity(), this);

        if (getActivity() instanceof TopBarHolder) {
            ((TopBarHolder) getActivity()).getTopBar().setState(TopBarState.Full);
        }

        final View logout = view.findViewById(R.id.settings_logout_button);
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // bounce is called at once with scale 1.1; its return value is the delay in
                // milliseconds before confirmLogout runs on the main handler.
                AppServices.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        confirmLogout();
                    }
                }, ViewScaleUtils.bounce(logout, 1.1f));
            }
        });

        final View deleteAccount = view.findViewById(R.id.settings_delete_account_button);
        deleteAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppServices.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        confirmDeleteAccount();
                    }
                }, ViewScaleUtils.bounce(deleteAccount, 1.1f));
            }
        });

        // addView throws for a view that still has a parent, so the two buttons re-added below
        // must be parentless by then; clearing the layout detaches any of its own children, which
        // also keeps repeated onViewCreated calls from stacking rows.
        LinearLayout rootLayout = (LinearLayout) view.findViewById(R.id.settings_scrollview_layout);
        rootLayout.removeAllViews();

        addHeader(rootLayout, R.string.settings_notifications);
        newMatch.addToLayout(rootLayout);
        newChat.addToLayout(rootLayout);
        addHeader(rootLayout, R.string.settings_chat);
        deleteConversations.addToLayout(rootLayout);
        addHeader(rootLayout, R.string.settings_hurly);
        nsfw.addToLayout(rootLayout);
        rootLayout.addView(logout);
        rootLayout.addView(deleteAccount);
        addTelcelTerms(rootLayout);
    }
    
    /**
     * Appends a terms view only when the social hub lists plugins, at least one is a
     * TelcelPaymentMethod, and the chosen one reports SUBSCRIBED; in every other case the layout
     * is left as is.
     */
    private void addTelcelTerms(LinearLayout rootLayout) {
        if (!AppServices.getSocialHub().getPlugins().isEmpty()) {
            TelcelPaymentMethod telcel = null;
            
            // the last Telcel method in the list wins
            for (PaymentMethod method : AppServices.getSocialHub().getPlugins()) {
                telcel = method instanceof TelcelPaymentMethod ? (TelcelPaymentMethod) method : telcel;
            }
            
            if (telcel != null && telcel.getSubscriptionState() == SubscriptionStatus.SUBSCRIBED) {
                View terms = LayoutInflater.from(getActivity()).inflate(R.layout.settings_terms_and_conditions, rootLayout, false);
                rootLayout.addView(terms);
                // A missing catalog key falls back to an empty string, so the terms view is still
                // added but shows no text.
                String htmlTerms = AppServices.getSocialHub().getCatalog().optString("telcel_subscription_terms_full", "");
                TextView termsText = (TextView) terms.findViewById(R.id.settings_telcel_dialog_terms_and_conditions_full);
                termsText.setText(htmlTerms);
            }
        }
    }
    
    /**
     * Does nothing when the activity is not a PanelHost, in which case the listener is never
     * called. The dialog gets the given title and body string ids plus fixed yes and no button
     * labels.
     */
    @Override
    public void showConfirmDialog(int title, int body, AlertListener response) {
        if (getActivity() instanceof PanelHost) {
            AlertFragment alert = new AlertFragment();
            Bundle args = new Bundle();
            args.putInt("title_id", title);
            args.putInt("body_id", body);
            args.putInt("accept_id", R.string.yes);
            args.putInt("dismiss_id", R.string.no);
            alert.setArguments(args);
            alert.setListener(response);
            ((PanelHost) getActivity()).getPanelManager().show(alert);
        }
    }

    /**
     * Inflating with attachToRoot false applies the parent's layout params without attaching, so
     * the header is appended exactly once by the explicit addView, after whatever rows are already
     * there.
     */
    private void addHeader(LinearLayout rootLayout, int titleId) {
        View settingsHeader = LayoutInflater.from(rootLayout.getContext()).inflate(R.layout.settings_header, rootLayout, false);
        TextView headerText = (TextView) settingsHeader.findViewById(R.id.settings_header_textview);
        headerText.setText(titleId);
        rootLayout.addView(settingsHeader);
    }

    /**
     * getActivity() is cast to ResultListener, so the activity must implement it or the cast
     * throws when the user confirms.
     */
    final void confirmLogout() {
        showConfirmDialog(R.string.log_out_alert_title, R.string.log_out_alert_body, new AlertListener() {
            @Override
            public void onButtonClicked(int responseCode) {
                // Only response code 1 acts; any other code leaves the user signed in.
                if (responseCode == 1) {
                    ((ResultListener) getActivity()).onFailure();
                }
            }
        });
    }

    /**
     * Code 1 starts the server-side deletion in verifyProfile; any other code does nothing.
     */
    final void confirmDeleteAccount() {
        showConfirmDialog(R.string.delete_account_title, R.string.delete_account_body, new AlertListener() {
            @Override
            public void onButtonClicked(int responseCode) {
                if (responseCode == 1) {
                    verifyProfile();
                }
            }
        });
    }

    final void verifyProfile() {
        // the deleted account is signed out through the activity, also when this screen was left meanwhile
        final ResultListener host = (ResultListener) getActivity();
        // The network call runs in doInBackground off the main thread; onPostExecute then runs on
        // the main thread and reads the result through the error field.
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            // Carries the failure, if any, from the background thread to onPostExecute; null means
            // the delete succeeded.
            Exception error = null;

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    RequestSender sender = new RequestSender();
                    JSONObject data = new JSONObject();
                    // Sends a DELETE for the profile resource with an empty JSON object as its
                    // data.
                    HttpResponse response = sender.delete("profile", data);

                    int responseCode = response.getStatusLine().getStatusCode();

                    // Integer division keeps only the status class: 204 / 100 = 2 passes, while
                    // 301 gives 3 and 404 gives 4, both treated as failures.
                    if (responseCode / 100 != 2) {
                        //FAILED
                        throw new Exception("status code " + response.getStatusLine().getStatusCode());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception, including a thrown non-2xx status or a network error, lands
                    // here, so every failure path reaches the connection-error branch.
                    error = e;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);

                // Success signs out through the activity captured before the task started; failure
                // shows a connection error on whatever activity the fragment has at that moment.
                if (error == null) {
                    host.onFailure();
                } else {
                    FragmentUtils.showConnectionError(getActivity());
                }
            }
        };
        task.execute();
    }
}
