/*
 * Shows a user's current topics as one comma-separated HTML line and, when the section is enabled,
 * lets them be edited through a list dialog. On dismissal after any edit, the full topic list is
 * sent to the server on a background task. The view is then rebound on the main thread, with a
 * toast if sending threw. The currentsChanged flag links the button click, the dialog callbacks
 * and the decision to save, and user comes from the superclass.
 */
package com.obroria.jelly.profile.overlay;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.editprofile.EditListCallback;
import com.obroria.jelly.editprofile.EditListDialog;
import com.obroria.jelly.request.RequestSender;
import com.obroria.jelly.user.User;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Currents section of profile panel
 * <p/>
 * Allow users to view/edit current topics
 */
public class ProfileCurrentsSection extends ProfileSection {
    Activity activity;
    /**
     * Reset on each button click and set by the dialog's onChanged, so a dialog closed without
     * edits sends no request.
     */
    boolean currentsChanged;

    public ProfileCurrentsSection(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getLayoutResource() {
        return R.layout.view_profile_currents;
    }

    @Override
    public void bindView(final View view) {
        bindCurrents(view);
        View updateButton = view.findViewById(R.id.view_profile_currents_update_button);

        // When the section is not enabled the update button is hidden and the list stays
        // read-only.
        if (isEnabled()) {
            updateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentsChanged = false;

                    EditListDialog.showDialog(activity, user, new EditListCallback() {
                        @Override
                        public void onChanged() {
                            currentsChanged = true;
                        }

                        @Override
                        public void onDismissed() {
                            if (currentsChanged) {
                                AppServices.getBootstrapper().trackEvent("editprofile", "changecurrent", "profile", -1, null);

                                // The request runs off the main thread, while onPostExecute runs
                                // on the main thread, where the views can be touched again.
                                new AsyncTask<Void,Void,Void>() {
                                    @Override
                                    protected Void doInBackground(Void... params) {
                                        return saveCurrents(params);
                                    }

                                    @Override
                                    protected void onPostExecute(Void aVoid) {
                                        onCurrentsSaved(aVoid);
                                    }

                                    // Written by the background work and read afterwards in
                                    // onCurrentsSaved to choose whether to show the toast.
                                    boolean saveFailed;

                                    protected Void saveCurrents(Void... params) {
                                        try {
                                            JSONObject data = new JSONObject();
                                            // The whole current topic list from the user object is
                                            // sent under currentTopics, not only the edited
                                            // entries.
                                            data.put("currentTopics", new JSONArray(user.getCurrentTopics()));

                                            RequestSender jellyAPI = new RequestSender();
                                            jellyAPI.put("profileProps", data);

                                        } catch (Exception e) {
                                            // Any exception from building the JSON or sending the
                                            // request is recorded here instead of thrown, so the
                                            // task still finishes and reports it.
                                            saveFailed = true;
                                        }

                                        return null;
                                    }

                                    protected void onCurrentsSaved(Void aVoid) {
                                        super.onPostExecute(aVoid);
                                        // Rebinds even when saving failed, so the text shows the
                                        // topics held locally.
                                        bindCurrents(view);
                                        if (saveFailed) {
                                            Toast.makeText(activity, R.string.exception_something_went_wrong, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }.execute();
                            }
                        }
                    });
                }
            });
        } else {
            updateButton.setVisibility(View.GONE);
        }
    }

    private void bindCurrents(View view) {
        String content = "";
        // Example: topics a, b, c give "a, b, c", because the separator is skipped after the last
        // item; an empty list gives empty text.
        for (int i = 0; i < user.getCurrentTopics().size(); i++) {
            content += formatCurrent(user.getCurrentTopics().get(i));
            if (i < user.getCurrentTopics().size() - 1) content += ", ";
        }

        TextView currents = (TextView) view.findViewById(R.id.view_profile_currents_textview);
        currents.setText(Html.fromHtml(content));
    }

    /**
     * Returns the topic unchanged when the section is enabled or the logged-in user lacks that
     * topic; otherwise wraps it in a font tag with the color below.
     */
    private String formatCurrent(String current) {
        String color = "#00AEEF";
        // Topics shared with the logged-in user are highlighted on other users' profiles
        if (isEnabled() || !User.getInstance().getCurrentTopics().contains(current))
            return current;
        else
            return "<font color='" + color + "'>" + current + "</font>";
    }
}
