/*
 * Submit button for the profile editor: a tap bounces the button and, after the delay the bounce
 * returns, postRunnable checks the user and uploads the profile. Missing required data, or an age
 * below the min_age resource, shows an alert when the activity is a panel host. Otherwise a
 * ProfileUpdateTask runs behind a loading message, and its callback either finishes setup on
 * success or shows the error.
 */
package com.obroria.jelly.editprofile2;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.loading.LoadingHost;
import com.obroria.jelly.panel.PanelHost;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.searchoptions.SearchOptionsUploadTask;
import com.obroria.jelly.user.ProfileUpdateCallback;
import com.obroria.jelly.user.ProfileUpdateTask;
import com.obroria.jelly.user.User;
import com.obroria.jelly.user.UserStatusChecker;
import com.obroria.jelly.util.ViewScaleUtils;
import com.obroria.jelly.util.ZodiacUtils;
import com.obroria.jelly.util.fragments.AlertFragment;

public class ProfileSubmitEditor extends ProfileField {
  Activity activity;
  boolean requireAge;

  /**
   * Records completeness when setUser ran, before any edits; it decides whether submitProfile's
   * signup events are sent.
   */
  boolean profileComplete;

  public ProfileSubmitEditor(Activity activity, boolean requireAge) {
    this.activity = activity;
    this.requireAge = requireAge;
  }

  @Override
  public void setUser(User user) {
    super.setUser(user);
    profileComplete = user.isComplete();
  }

  @Override
  public int getLayoutResId() {
    return R.layout.edit_profile_go;
  }

  @Override
  public void bind(View editor) {
    final View button = editor.findViewById(R.id.edit_profile_go_button);
    button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The value bounce returns is used as the delay, so the check runs only after that many
        // milliseconds.
        AppServices.mainHandler.postDelayed(postRunnable, ViewScaleUtils.bounce(button, 1.1f));
      }
    });
  }

  /**
   * Created with the editor, but it reads user only when it runs, so it sees every edit made
   * before the tap.
   */
  Runnable postRunnable = new Runnable() {
    @Override
    public void run() {
      if (!user.isComplete()) {
        if (activity instanceof PanelHost) {
          AlertFragment alert = new AlertFragment();

          Bundle args = new Bundle();
          args.putInt("title_id", R.string.exception_basic_profile_missing_title);
          args.putInt("body_id", R.string.exception_basic_profile_missing_body);

          alert.setArguments(args);
          ((PanelHost) activity).getPanelManager().showPanel(alert);
        }
      }
      else if (ZodiacUtils.getAge(user.getBirthDate()) < activity.getResources().getInteger(R.integer.min_age)) {
        if (activity instanceof PanelHost) {
          AlertFragment alert = new AlertFragment();

          Bundle args = new Bundle();
          args.putInt("title_id", R.string.exception_age_too_low_title);
          args.putString("body", activity.getString(R.string.exception_age_too_low_body, activity.getResources().getInteger(R.integer.min_age)));

          alert.setArguments(args);
          ((PanelHost) activity).getPanelManager().showPanel(alert);
        }
      }
      else {
        // Signup tracking fires only when the profile was incomplete at setUser, so edits to an
        // already complete profile send no signup events.
        if (!profileComplete)
          submitProfile();

        if (activity instanceof LoadingHost)
          ((LoadingHost) activity).getLoadingController().show(R.string.updating_profile_loading_message);

        new ProfileUpdateTask(activity, user, new ProfileUpdateCallback() {
          @Override
          public void onError(Exception e) {
            if (activity instanceof LoadingHost)
              ((LoadingHost) activity).getLoadingController().hide();

            // A null exception is treated as success: search options are initialized and uploaded
            // only if not yet initialized, then the user status check runs; with requireAge, a
            // back press leaves the screen once that check completes.
            if (e == null) {
              if (!AppServices.getSearchOptions().isInitialized()) {
                AppServices.getSearchOptions().initialize(activity);
                new SearchOptionsUploadTask(AppServices.getSearchOptions(), null).execute();
              }

              UserStatusChecker checker = new UserStatusChecker(activity);

              if (requireAge) {
                checker.checkStatus(false, new Runnable() {
                  @Override
                  public void run() {
                    activity.onBackPressed();
                  }
                });
              }
              else {
                checker.checkStatus(false);
              }
            }
            else if (activity instanceof PanelHost) {
              AlertFragment alert = new AlertFragment();

              Bundle args = new Bundle();
              args.putInt("title_id", R.string.exception);
              args.putString("body", e.getMessage());

              alert.setArguments(args);
              ((PanelHost) activity).getPanelManager().showPanel(alert);
            }
          }
        }).execute();
      }
    }
  };

  final void submitProfile() {
    AppServices.getBootstrapper().trackEvent("signup", "basicprofile", null, -1L, null);

    // count the filled optional sections and report them as a percentage of eight
    int steps = 0;

    if (user.getCurrentTopics().size() > 0)
      steps++;

    if (!user.getBio().isEmpty())
      steps++;

    if (user.getHeight() > 0)
      steps++;

    if (!user.getBodyType().isEmpty())
      steps++;

    if (!user.getEthnicity().isEmpty())
      steps++;

    if (!user.getReligion().isEmpty())
      steps++;

    if (user.getLanguages().size() > 0)
      steps++;

    if (user.getInterests().size() > 0)
      steps++;

    // Uses integer division over eight sections, so three filled sections give 300 / 8 = 37 and
    // all eight give 100.
    int percentage = steps * 100 / 8;
    AppServices.getBootstrapper().trackEvent("signup", "fullprofile", null, percentage, null);
  }
}
