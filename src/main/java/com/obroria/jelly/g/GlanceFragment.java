/*
 * Shows one user's card in the glance pager. The user arrives as a parcelable argument or from
 * saved state, or is looked up later by pager position in the activity's shared user list.
 * onViewCreated picks the source, bindUser loads the first profile picture behind a loading view,
 * and updateMatchStatus dims the card and shows a match icon. The fragment registers itself as a
 * listener on the list model, so each list change re-resolves its position and rebinds.
 * onSaveInstanceState keeps the resolved user across recreation.
 */
package com.obroria.jelly.g;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.picasso.Callback;
import com.obroria.jelly.JellyBaseActivity;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.user.SelfieTagBinder;
import com.obroria.jelly.user.User;
import com.obroria.jelly.user.UserListListener;
import com.obroria.jelly.user.UserListModel;
import com.obroria.jelly.user.UserListFactory;
import com.obroria.jelly.user.datenight.DateNight;
import com.obroria.jelly.user.ghost.GhostHelper;
import com.obroria.jelly.util.FragmentUtils;

public class GlanceFragment extends Fragment implements UserListListener {

    /**
     * Null until it is resolved from arguments, saved state or the list model; GlancePagerAdapter
     * treats a null value as a page to recreate.
     */
    private User user;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.glance, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // When arguments exist but were built with only a position, getParcelable yields null and
        // the saved state below is tried next.
        user = (getArguments() != null ? getArguments().<User>getParcelable("user") : user);

        if (user == null) {
            user = (savedInstanceState != null ? savedInstanceState.<User>getParcelable("user") : null);
        }


        // The loading view stays up until the picture callback hides it, and a position-based page
        // keeps it while no user is resolved.
        view.findViewById(R.id.glance_loading_view).setVisibility(View.VISIBLE);

        if (user != null) {
            bindUser(view, user);
        } else {
            // Without a UserListFactory activity there is no list to resolve against, and the card
            // stays in its loading state.
            if (getActivity() instanceof UserListFactory) {
                UserListModel loader = ((UserListFactory)getActivity()).create(GlanceUserLoader.loaderName);
                loader.addListener(this);

                view.findViewById(R.id.glance_request_sent_text).setVisibility(View.INVISIBLE);
                // Called once directly, so users already in the list are picked up without waiting
                // for the next change.
                onUserListChanged(loader);
            }
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the resolved user, so a page created from a position comes back with its user
        // instead of waiting for the list again.
        outState.putParcelable("user", user);
    }


    private void bindUser(View view, User user) {
        final View loadingView = view.findViewById(R.id.glance_loading_view);
        ViewGroup container = (ViewGroup)view.findViewById(R.id.glance_imageview);

        if (user.getProfilePictures().size() > 0) {
            // lift the picture tag 100dp from the bottom
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)container.findViewById(R.id.image_view_w_tag_tag).getLayoutParams();
            // The margin is in pixels, so at density 2.0 it is 200 px.
            lp.bottomMargin = (int)(100*getResources().getDisplayMetrics().density);

            SelfieTagBinder binder = new SelfieTagBinder().bind(container, user.getProfilePictures().get(0), new Callback() {
                @Override
                public void onSuccess() {
                    loadingView.setVisibility(View.GONE);

                    // The date-night prompt is tried only when the ghost reminder was not shown,
                    // so at most one of them appears.
                    if (!GhostHelper.maybeShowReminder(getActivity())) {
                        DateNight.maybeShowPrompt(getActivity());
                    }
                }

                @Override
                public void onError() {
                    loadingView.setVisibility(View.GONE);

                    FragmentUtils.showConnectionError(getActivity());
                }
            });
            binder.setTagLayoutParams(lp);
        }

        // Applied without animation, so the card appears in its final state at once.
        updateMatchStatus(user, false);
    }


    public void updateMatchStatus(User user, boolean animate) {
        // Without a view there is nothing to update, and the call is ignored.
        if (getView() != null) {
            View view = getView().findViewById(R.id.glance_imageview);
            ViewGroup matchStatusIconContainer = (ViewGroup)getView().findViewById(R.id.glance_match_status_icon_container);
            View requestSentText = getView().findViewById(R.id.glance_request_sent_text);

            // Clearing first keeps repeated calls from stacking icons.
            matchStatusIconContainer.removeAllViews();

            // status 1 shows the green check, 2 the red x; 1, 2 and 3 dim the picture
            float alpha = 1;
            if (user.getMatchStatus() == 1 || user.getMatchStatus() == 2) {
                ImageView statusIconImageView = new ImageView(getActivity());
                statusIconImageView.setImageResource(user.getMatchStatus() == 1 ? R.drawable.greencheck_btn : R.drawable.red_x_btn);
                matchStatusIconContainer.addView(statusIconImageView);

                alpha = 0.15F;

                if (animate) {
                    statusIconImageView.setAlpha(0);
                    statusIconImageView.animate().alpha(1).setDuration(300);
                }
            } else if (user.getMatchStatus() == 3) {
                alpha = 0.15F;
            }

            if (animate) {
                view.animate().alpha(alpha).setDuration(300);
            } else {
                view.setAlpha(alpha);
            }

            // The request-sent text is fully visible only for status 1 and hidden for every other
            // status.
            float messageAlpha = (user.getMatchStatus() == 1 ? 1 : 0);

            if (animate) {
                requestSentText.animate().alpha(messageAlpha).setDuration(300);
            } else {
                requestSentText.setAlpha(messageAlpha);
            }
        }
    }


    public User getUser() {
        return user;
    }


    @Override
    public void onUserListChanged(UserListModel loader) {
        if (getActivity() != null && getActivity() instanceof JellyBaseActivity) {
            // A page created with a user has no position, so -1 here makes the bounds check below
            // fail.
            int pos = (getArguments() != null ? getArguments().getInt("position", -1) : -1);

            // adjust the index for the settings card
            int userPos = pos - (pos > loader.getOverriddenIndex() ? 1 : 0);

            // pos must be within bounds of our user list
            if (userPos >= 0 && pos != loader.getOverriddenIndex() && userPos < loader.getUsers().size()) {
                // With overridden index 2, position 5 maps to user 4, while position 1 stays user
                // 1.
                user = loader.getUsers().get(userPos);

                // The user field is set even when binding is skipped, so getUser and saved state
                // still reflect it.
                if (getView() != null && ((JellyBaseActivity)getActivity()).isStarted()) {
                    bindUser(getView(), user);
                }
            }
        }
    }

}
