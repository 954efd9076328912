/*
 * Shows one user's profile as a scrolling list of sections. onViewCreated decides whose profile
 * this is (the signed-in user or a parcelled "user" argument), sets up the top bar and builds the
 * sections with populateSections. For another user's profile it then either fetches a fresh copy
 * with UserFetchTask and rebuilds the sections, or posts a "viewedBy" relation. Section state goes
 * into savedState on pause and is fed back whenever the sections are rebuilt. The verification
 * toast is rebuilt after each verification check or email prompt, and match-status and report
 * callbacks write changes onto previousUser before leaving the screen.
 */
package com.obroria.jelly.profile;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.g.DirectMessageFragment;
import com.obroria.jelly.panel.PanelHost;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.profile.overlay.HistorySection;
import com.obroria.jelly.profile.overlay.InterestedInSection;
import com.obroria.jelly.profile.overlay.InterestsSection;
import com.obroria.jelly.profile.overlay.ProfileActionListener;
import com.obroria.jelly.profile.overlay.ProfileBioSection;
import com.obroria.jelly.profile.overlay.ProfileCurrentsSection;
import com.obroria.jelly.profile.overlay.ProfileDetailsSection;
import com.obroria.jelly.profile.overlay.ProfileGetMoreSection;
import com.obroria.jelly.profile.overlay.ProfileGallerySection;
import com.obroria.jelly.profile.overlay.ProfileHeaderSection;
import com.obroria.jelly.profile.overlay.ProfileMainPanel;
import com.obroria.jelly.profile.overlay.ProfileSection;
import com.obroria.jelly.request.RequestSender;
import com.obroria.jelly.topbar.ReportListener;
import com.obroria.jelly.topbar.TopBarHolder;
import com.obroria.jelly.topbar.TopBarState;
import com.obroria.jelly.topbar.TopBarView;
import com.obroria.jelly.user.User;
import com.obroria.jelly.user.ghost.GhostState;
import com.obroria.jelly.user.verification.VerificationChecker;
import com.obroria.jelly.user.verification.VerificationResultListener;
import com.obroria.jelly.user.login.UserFetchTask;
import com.obroria.jelly.util.ViewScaleUtils;
import com.obroria.jelly.util.fragments.AlertFragment;
import com.obroria.jelly.util.fragments.AlertListener;
import com.obroria.wiire.core.util.AsyncResult;
import com.obroria.wiire.core.util.ResultCallback;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class ProfileFragment extends Fragment
        implements ProfileActionListener, ReportListener, Observer {

    /**
     * Rows of the list, in display order; populateSections clears and refills this same list
     * instance, and the adapter is built from it.
     */
    ArrayList<ProfileSection> sections;
    private ProfileAdapter adapter;
    /**
     * The user object shown before the latest fetch; the refreshed copy takes its first picture
     * and match status 3 from it, and onActionFinished and onReport write their changes here.
     */
    User previousUser;
    User user;
    VerificationIssue verificationIssue;
    boolean isOwnProfile;
    /**
     * Filled by onPause from each section; when it is not empty it wins over the framework bundle
     * in onViewCreated and in the fetch callback.
     */
    Bundle savedState = new Bundle();
    /**
     * True only between the start of a check in onResume and its callback.
     */
    boolean verificationPending;
    VerificationChecker verificationChecker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.profile, parent, false);
    }

    @Override
    public void onViewCreated(View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppServices.getBootstrapper().trackScreen("profile");
        // A missing arguments bundle or a missing "is_current_user" key both give false.
        isOwnProfile = getArguments() != null && getArguments().containsKey("is_current_user") && getArguments().getBoolean("is_current_user");
        if (isOwnProfile) {
            user = User.getInstance();
        } else if (user == null) {
            user = getArguments() != null ? (User) getArguments().getParcelable("user") : null;
            // If reading the signed-in user's id throws, the exception is dropped and isOwnProfile
            // keeps its earlier value.
            try {
                if (user != null) {
                    isOwnProfile = User.getInstance().getId().equals(user.getId());
                }
            } catch (Exception e) {
                // ignore
            }
        }
        if (getActivity() instanceof TopBarHolder) {
            TopBarView topBar = ((TopBarHolder) getActivity()).getTopBar();
            topBar.setState(TopBarState.ButtonsOnly);
            // The chat target is set only for other users' profiles and is cleared again in
            // onDestroyView.
            if (!isOwnProfile) {
                topBar.setChatTarget(user, this);
            }
        }
        verificationChecker = new VerificationChecker();
        // Sections are built at once from the current user; the fetch below may rebuild them
        // later.
        populateSections(view, !savedState.isEmpty() ? savedState : savedInstanceState);
        setupVerificationToast(view);

        // Only the first view creation sets this, so a recreated view keeps the earlier reference.
        if (previousUser == null) {
            previousUser = user;
        }
        if (!isOwnProfile) {
            // In ghost state the fetch is told not to increment and no "viewedBy" post is made.
            final boolean noIncrement = GhostState.getInstance().isGhost();
            if (canShowVerification()) {
                new UserFetchTask(getActivity(), user.getId(), !noIncrement, new ResultCallback<User>() {
                    @Override
                    public void onResult(AsyncResult<User> result) {
                        try {
                            // The user on screen becomes previousUser before it is replaced by the
                            // fetched one.
                            previousUser = user;
                            user = result.get();

                            // keep the picture already shown in place of the refreshed first one
                            if(user.getProfilePictures().size() > 0 && previousUser.getProfilePictures().size() > 0 ){
                                // Removing and then inserting at index 0 keeps the list length: a
                                // refreshed [A2, B] with a shown [A, C] becomes [A, B].
                                user.getProfilePictures().remove(0);
                                user.getProfilePictures().add(0, previousUser.getProfilePictures().get(0));
                            }

                            // A previous match status of 3 overrides whatever the fetch returned.
                            if (previousUser.getMatchStatus() == 3) {
                                user.setMatchStatus(previousUser.getMatchStatus());
                            }
                            // The callback can arrive after the view is destroyed; getView is then
                            // null and no rebuild happens.
                            if (getView() != null) {
                                populateSections(getView(), !savedState.isEmpty() ? savedState : savedInstanceState);
                            }
                        } catch (Exception e) {
                            // Any failure is only printed and the sections are not rebuilt, even
                            // if user was already replaced.
                            e.printStackTrace();
                        }
                    }
                }).execute();
            } else {
                if (!noIncrement) {
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            try {
                                // Body {"name":"viewedBy","id":<user id>} is posted to "relation"
                                // off the main thread; errors are swallowed.
                                JSONObject details = new JSONObject();
                                details.put("name", "viewedBy");
                                details.put("id", user.getId());
                                new RequestSender().post("relation", details);
                            } catch (Exception e) {
                            }
                            return null;
                        }
                    }.execute();
                }
            }
        }
    }

    /**
     * Calls release on each ProfileMainPanel; run before the sections are cleared and when the
     * view is destroyed.
     */
    private void releaseMainPanel() {
        for (ProfileSection section : sections) {
            if (section instanceof ProfileMainPanel) {
                ((ProfileMainPanel) section).release();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the panel setup and the top-bar chat target from onViewCreated.
        releaseMainPanel();
        if (getActivity() instanceof TopBarHolder) {
            ((TopBarHolder) getActivity()).getTopBar().setChatTarget(null, null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows from the current sections each time the fragment resumes.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // The toast is rebuilt only for a verified result while the view still exists.
        if (verificationChecker.shouldCheck()) {
            verificationPending = true;
            verificationChecker.check(getActivity(), new VerificationResultListener() {
                @Override
                public void onChecked(boolean isVerified) {
                    verificationPending = false;
                    if (isVerified && getView() != null) {
                        setupVerificationToast(getView());
                    }
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each section writes into savedState, so a later populateSections restores it even
        // without a framework bundle.
        for (ProfileSection section : sections) {
            section.saveState(savedState);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The checker interprets the result; a true result rebuilds the toast.
        verificationChecker.handleActivityResult(requestCode, resultCode, data, new VerificationResultListener() {
            @Override
            public void onChecked(boolean uploaded) {
                if (uploaded && getView() != null) {
                    setupVerificationToast(getView());
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The same sections also write into the framework's bundle for process recreation.
        for (ProfileSection section : sections) {
            section.saveState(outState);
        }
    }

    /**
     * Rebuilds the sections for the current user, with row order set by the add calls. Each
     * section gets the user, is enabled only on the viewer's own profile, and restores from the
     * given bundle, which is null when called from update. A new ListView (after view recreation)
     * gets the adapter and scroll listener attached; otherwise the attached adapter is just
     * notified.
     */
    final void populateSections(View view, Bundle savedInstanceState) {
        if (sections == null) {
            sections = new ArrayList<ProfileSection>();
        } else {
            // The old main panel is released before it drops out of the list.
            releaseMainPanel();
            sections.clear();
        }

        // The last argument is the negation of canShowVerification, so it is false here.
        sections.add(new ProfileMainPanel(getActivity(), this, this, !canShowVerification()));
        // The gallery appears on the viewer's own profile, or when any of the normal, Facebook or
        // private picture lists is non-empty.
        if (isOwnProfile || (canShowVerification() && (user.getNormalPictures().size() > 0 || user.getFacebookPictures().size() > 0 || user.getPrivatePictures().size() > 0))) {
            sections.add(new ProfileGallerySection(getActivity()));
        }
        if (isOwnProfile) {
            sections.add(new ProfileGetMoreSection(getActivity()));
        }
        sections.add(new ProfileHeaderSection(getActivity()));
        sections.add(new InterestedInSection());
        // getBio must return non-null here.
        if (!user.getBio().isEmpty()) {
            sections.add(new ProfileBioSection(true));
        }
        if (user.getCurrentTopics() != null && user.getCurrentTopics().size() > 0) {
            sections.add(new ProfileCurrentsSection(getActivity()));
        }
        sections.add(new ProfileDetailsSection());
        if (user.getInterests().size() > 0) {
            sections.add(new InterestsSection());
        }
        sections.add(new HistorySection(getActivity()));

        for (ProfileSection section : sections) {
            section.setUser(user);
            section.setEnabled(isOwnProfile);
            section.restoreState(savedInstanceState);
        }
        final ListView listView = (ListView) view.findViewById(R.id.profile_listview);
        if (adapter != null && (listView.getAdapter() == adapter)) {
            adapter.notifyDataSetChanged();
        } else {
            if (adapter == null) {
                // Created once and reused, so a recreated ListView gets the same adapter over the
                // same sections list.
                adapter = new ProfileAdapter(getActivity(), sections);
            }
            listView.setAdapter(adapter);
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int i) {
                }

                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int i1, int i2) {
                    // The top bar only follows scrolling while the first row is visible; further
                    // scrolling sends no updates.
                    if (getActivity() instanceof TopBarHolder && firstVisibleItem == 0) {
                        View firstChild = listView.getChildAt(0);
                        // Scroll is in dp: a first-row top of -135 px at density 3 gives 45, so
                        // progress is 45/90 = 0.5; anything past 90 dp caps at 1.0.
                        int scroll = firstChild != null ? -(int) (((float) firstChild.getTop()) / getActivity().getResources().getDisplayMetrics().density) : 0;
                        if (scroll == 0) {
                            ((TopBarHolder) getActivity()).getTopBar().setState(TopBarState.ButtonsOnly);
                        } else {
                            ((TopBarHolder) getActivity()).getTopBar().setTransitionProgress(Math.min(scroll, 90f) / 90f, false);
                        }
                    }
                }
            });
        }
    }

    private void setupVerificationToast(View view) {
        // The view must be a TextView, since it is cast to one below for the banner.
        final View toast = view.findViewById(R.id.view_profile_main_verification_issue_toast);
        toast.getBackground().setColorFilter(view.getResources().getColor(R.color.jelly_blue), PorterDuff.Mode.MULTIPLY);
        // Starts hidden each call; VerificationBanner, posted below, receives the toast and this
        // fragment.
        toast.setVisibility(View.INVISIBLE);
        toast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click action waits for the delay returned by ViewScaleUtils.bounce, so it
                // runs after the bounce.
                AppServices.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Account opens the verification dialog, Email opens the email prompt, and
                        // other values do nothing.
                        if (verificationIssue == VerificationIssue.Account) {
                            showVerificationDialog();
                        } else if (verificationIssue == VerificationIssue.Email) {
                            isBlocking();
                        }
                    }
                }, ViewScaleUtils.bounce(toast, 1.1f));
            }
        });
        // Every call posts another banner runnable one second later and replaces the click
        // listener.
        AppServices.mainHandler.postDelayed(new VerificationBanner(this, (TextView) toast), 1000);
    }

    private void isBlocking() {
        (new EmailVerificationPrompt(getActivity(), user)).showPrompt(new VerificationListener() {
            @Override
            public void onVerified() {
                if (getView() != null) {
                    setupVerificationToast(getView());
                }
            }

            @Override
            public void onChangeEmailRequested() {
                if (getView() != null) {
                    setupVerificationToast(getView());
                }
            }
        });
    }

    /**
     * Arguments hold string resource ids, and the host activity must be a PanelHost or the cast
     * fails. Button 1 starts verification with this fragment, and the result comes back through
     * onActivityResult.
     */
    private void showVerificationDialog() {
        final AlertFragment alert = new AlertFragment();
        Bundle args = new Bundle();
        args.putInt("title_id", R.string.verify_your_account_alert_title);
        args.putInt("body_id", R.string.verify_your_account_alert_body_1);
        args.putInt("body2_id", R.string.verify_your_account_alert_body_2);
        args.putInt("accept_id", R.string.verify_your_account_alert_accept);
        args.putInt("dismiss_id", R.string.dismiss);
        alert.setArguments(args);
        ((PanelHost) getActivity()).getPanelManager().showPanel(alert);
        alert.setListener(new AlertListener() {
            @Override
            public void onButtonClicked(int buttonId) {
                if (buttonId == 1) {
                    verificationChecker.startVerification(getActivity(), ProfileFragment.this);
                }
            }
        });
    }

    /**
     * A constant true, so the fetch path always runs and the gallery depends only on the picture
     * lists.
     */
    private boolean canShowVerification() {
        return true;
    }

    @Override
    public void onActionFinished() {
        // The new match status is copied onto previousUser; statuses 1 and 2 also leave this
        // screen.
        previousUser.setMatchStatus(user.getMatchStatus());
        if (user.getMatchStatus() == 2 ||
                user.getMatchStatus() == 1) {
            getFragmentManager().popBackStack();
            // popBackStack is asynchronous, so the header lookup is posted to run after the pop
            // has taken effect.
            AppServices.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The fragment manager can be null by then if this fragment was detached.
                    if(getFragmentManager() != null) {
                        Fragment fragment = getFragmentManager().findFragmentById(R.id.content_container);
                        if (fragment instanceof DirectMessageFragment) {
                            ((DirectMessageFragment) fragment).setHeaderVisible(true);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void update(Observable observable, Object o) {
        if (getView() != null) {
            populateSections(getView(), null);
        }
    }

    @Override
    public void onReport(String reason) {
        // Marks previousUser as favourite, goes back, and hides the header if a
        // DirectMessageFragment fills the content container.
        if (getActivity() != null) {
            if (previousUser != null) {
                previousUser.setFavorite(true);
            }
            getActivity().onBackPressed();

            Fragment fragment = getFragmentManager().findFragmentById(R.id.content_container);
            if (fragment instanceof DirectMessageFragment) {
                ((DirectMessageFragment) fragment).setHeaderVisible(false);
            }
        }
    }
}
