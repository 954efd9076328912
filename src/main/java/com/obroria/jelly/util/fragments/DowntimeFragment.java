/*
 * Shows a connection error screen with a retry button and, when downtime is reported, replaces its
 * texts with the downtime title and details. Settings are read from saved state and then from
 * arguments, so arguments win when both exist; downtime data that is still missing is fetched
 * asynchronously. Retry waits for the button's bounce, then either rechecks the user's status or
 * replaces the current content with a direct message or browse screen, chosen by the RetryTarget.
 * The hide flag, retry target and downtime data are written back in onSaveInstanceState.
 */
package com.obroria.jelly.util.fragments;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.browse.BrowseFragment;
import com.obroria.jelly.g.DirectMessageFragment;
import com.obroria.jelly.navigation.NavigationHost;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.request.DowntimeData;
import com.obroria.jelly.request.DowntimeFetcher;
import com.obroria.jelly.topbar.TopBarHolder;
import com.obroria.jelly.topbar.TopBarState;
import com.obroria.jelly.user.UserStatusChecker;
import com.obroria.jelly.util.ViewScaleUtils;
import com.obroria.wiire.core.util.AsyncResult;
import com.obroria.wiire.core.util.ResultCallback;

public class DowntimeFragment extends Fragment {

    /**
     * Null until restored, passed in or fetched; once set it is saved with the instance state, so
     * a recreated fragment skips the fetch.
     */
    DowntimeData downtimeData;
    /**
     * Chooses what retry does; when null, the retry button does nothing but bounce.
     */
    RetryTarget retryAction;
    private Boolean argumentsLoaded = false;
    private boolean hideTopbarButtons = false;

    public DowntimeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.something_is_wrong, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A missing key yields false for the flag and null for the target.
        if (savedInstanceState != null) {
            hideTopbarButtons = savedInstanceState.getBoolean("hide_topbar_buttons");
            retryAction = (RetryTarget) savedInstanceState.getSerializable("retry_action");
            if (savedInstanceState.containsKey("downtime_data")) {
                downtimeData = savedInstanceState.getParcelable("downtime_data");
            }
        }
        if (getArguments() != null) {
            argumentsLoaded = true;
            hideTopbarButtons = getArguments().getBoolean("hide_topbar_buttons");
            retryAction = (RetryTarget) getArguments().getSerializable("retry_action");
            if (getArguments().containsKey("downtime_data")) {
                downtimeData = getArguments().getParcelable("downtime_data");
            }
        }

        ((TopBarHolder) getActivity()).getTopBar().setState(
                hideTopbarButtons ? TopBarState.BackgroundAndLogoOnly : TopBarState.ButtonsOnly);

        ImageView icon = (ImageView) view.findViewById(R.id.something_is_wrong_icon_imageview);

        TextView title = (TextView) view.findViewById(R.id.something_is_wrong_title_textview);
        TextView details = (TextView) view.findViewById(R.id.something_is_wrong_details_textview);
        TextView actionButton = (TextView) view.findViewById(R.id.something_is_wrong_action_button);

        // These connection error texts stay unless showDowntime gets data with isDown true.
        title.setText(R.string.exception_connection_error);
        details.setText(R.string.exception_connection_error_suggestion);
        actionButton.setText(R.string.retry);

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                AppServices.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Login runs a fresh status check with its flag set to true instead of
                        // navigating.
                        if (retryAction == RetryTarget.Login) {
                            UserStatusChecker checker = new UserStatusChecker(getActivity());
                            checker.checkStatus(true);
                        } else if (retryAction == RetryTarget.GlancePager) {
                            // Activities that are not a NavigationHost ignore the retry.
                            if (getActivity() instanceof NavigationHost) {
                                ((NavigationHost) getActivity()).getNavigator().popContent();
                                ((NavigationHost) getActivity()).getNavigator().showFragment(new DirectMessageFragment(), false);
                            }
                        } else if ((retryAction == RetryTarget.Browse)
                                || (retryAction == RetryTarget.Views)
                                || (retryAction == RetryTarget.Hotlist)) {
                            if (getActivity() instanceof NavigationHost) {
                                ((NavigationHost) getActivity()).getNavigator().popContent();
                                BrowseFragment browseFragment = new BrowseFragment();
                                Bundle browseArguments = new Bundle();
                                // Views, Hotlist and Browse map to the fetcher_key values "views",
                                // "hotlist" and "browse" for the new BrowseFragment.
                                if (retryAction == RetryTarget.Views) {
                                    browseArguments.putString("fetcher_key", "views");
                                } else if (retryAction == RetryTarget.Hotlist) {
                                    browseArguments.putString("fetcher_key", "hotlist");
                                } else if (retryAction == RetryTarget.Browse) {
                                    browseArguments.putString("fetcher_key", "browse");
                                }
                                browseFragment.setArguments(browseArguments);
                                ((NavigationHost) getActivity()).getNavigator().showFragment(browseFragment, false);
                            }
                        }
                    }
                }, ViewScaleUtils.bounce(actionButton, 1.1f));
            }
        });

        // Restored or passed data is shown at once; otherwise it is fetched and shown in the
        // callback, and a null result leaves the connection error texts in place.
        if (downtimeData == null) {
            DowntimeFetcher fetcher = new DowntimeFetcher(getActivity(), new ResultCallback<DowntimeData>() {
                @Override
                public void onResult(AsyncResult<DowntimeData> result) {
                    // result.get may throw; the exception is printed and the screen keeps its
                    // default texts.
                    try {
                        downtimeData = result.get();
                        if (downtimeData != null) {
                            showDowntime(downtimeData, icon, title, details, actionButton);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            fetcher.fetchAsync();
        } else {
            showDowntime(downtimeData, icon, title, details, actionButton);
        }
    }

    /**
     * Does nothing when isDown is false; otherwise sets the hat icon and the downtime texts, shows
     * retry only for active downtime, and may hold retry back for retrySeconds.
     */
    final void showDowntime(final DowntimeData downtime, ImageView icon, TextView title, TextView details, final View actionButton) {
        if (downtime.isDown) {
            icon.setImageResource(R.drawable.hat);
            title.setText(downtime.title);
            details.setText(downtime.details);
            if (downtime.isActive) {
                actionButton.setVisibility(View.VISIBLE);
            } else {
                actionButton.setVisibility(View.GONE);
            }

            // With active downtime and retrySeconds 5, the button is dimmed to 0.25 and disabled,
            // then after 5 * 1000 = 5000 ms it is enabled and faded to full opacity.
            if (downtime.isActive && downtime.retrySeconds > 0) {
                actionButton.setAlpha(0.25f);
                actionButton.setEnabled(false);

                AppServices.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Zeroed on the same object held in downtimeData, so a later save stores 0
                        // and a recreated screen does not make the user wait again.
                        downtime.retrySeconds = 0;
                        actionButton.setEnabled(true);
                        actionButton.animate().alpha(1f).setDuration(300);
                    }
                }, downtime.retrySeconds * 1000);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("hide_topbar_buttons", hideTopbarButtons);
        outState.putSerializable("retry_action", retryAction);
        // Stored only when present, so a recreated fragment without data fetches again.
        if (downtimeData != null) {
            outState.putParcelable("downtime_data", downtimeData);
        }
    }

}
