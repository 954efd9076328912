/*
 * Walks an Android activity through every step a user must pass before browsing, one step per call
 * of checkStatus. A call either shows a screen (welcome, retry, photo choice, certification prompt
 * or a profile wizard page) or hands off to a background job or session callback. Most of those
 * helpers call checkStatus(false, callback) again when they end, so the pass repeats until no step
 * is pending and the callback runs. The static wizardStep and wizardOnHold fields carry wizard
 * progress across checker instances. The helper classes read the activity field and call back into
 * this class's package-visible methods.
 */
package com.obroria.jelly.user;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.facebook.Session;
import com.obroria.jelly.AppServices;
import com.obroria.jelly.loading.LoadingHost;
import com.obroria.jelly.navigation.ContentNavigator;
import com.obroria.jelly.navigation.NavigationHost;
import com.obroria.jelly.photos.add.ChoosePhotoSourceFragment;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.profile.EmailVerificationPrompt;
import com.obroria.jelly.user.facebook.FacebookHelper;
import com.obroria.jelly.user.facebook.FriendsFetcher;
import com.obroria.jelly.user.facebook.FacebookFriendsHolder;
import com.obroria.jelly.user.certification.CertificationPromptFragment;
import com.obroria.jelly.user.login.UserFetchTask;
import com.obroria.jelly.util.FragmentUtils;
import com.obroria.jelly.util.ZodiacUtils;
import com.obroria.jelly.util.fragments.RetryTarget;
import com.obroria.jelly.util.location.Distance;
import com.obroria.jelly.welcome.WelcomeFragment2;
import com.obroria.jelly.wizard.AppearanceFragment;
import com.obroria.jelly.wizard.BirthdateFragment;
import com.obroria.jelly.wizard.CultureFragment;
import com.obroria.jelly.wizard.GenderFragment;
import com.obroria.jelly.wizard.InterestedInFragment;
import com.obroria.jelly.wizard.LifestyleFragment;
import com.obroria.jelly.wizard.LookingForFragment;
import com.obroria.jelly.wizard.ProfileBioFragment;

/**
 * Verifies that all aspects of the user are in a good state to allow them to browse.
 */
public class UserStatusChecker
{
    /**
     * Forces the wizard page whose index equals it, from 0 for gender to 7 for the bio. Each page
     * shown adds one, so after forcing page 2 (interests) it becomes 3 and the next check forces
     * the looking-for page. At its start value of 100 it matches no page, so pages are chosen only
     * by missing profile data.
     */
    private static int wizardStep = 100;

    /**
     * Set whenever a page from gender to culture is shown. It makes the bio page follow those
     * pages, and showing the bio page clears it.
     */
    private static boolean wizardOnHold = false;

    public static boolean pendingTutorial = false; // set by a sign-up: the certification prompt follows the photo step

    /**
     * The host activity. Which steps can run depends on the interfaces it implements
     * (NavigationHost, LoadingHost, ResultListener, FacebookFriendsHolder, RunnableCallback).
     */
    Activity activity;

    public UserStatusChecker(Activity activity)
    {
        this.activity = activity;
    }

    /**
     * Uses LoginResultRunnable as the final step, so a completed pass tells a ResultListener
     * activity about the success.
     */
    public void checkStatus(boolean logginWithServer)
    {
        checkStatus(logginWithServer, new LoginResultRunnable(this));
    }

    /**
     * Runs one step of the check. With loggingWithServer and a logged-in server session, it shows
     * loading and fetches the user, and UserReceivedCallback comes back here with false. Otherwise
     * it picks the first unmet condition in a fixed order, so reordering the branches changes
     * which screen wins. An activity that is not a NavigationHost gets nothing in the local
     * branch.
     */
    public void checkStatus(boolean loggingWithServer, final Runnable callback)
    {
        AppServices.logInfo("[UserStatusCheck] Attempting User Status Check with loginWithServer " + loggingWithServer);
        if(loggingWithServer)
        {
            // Without a server session there is no user to fetch, so the local branch runs
            // instead; a navigating activity then gets the welcome screen.
            if(!AppServices.getServerManager().isLoggedIn())
            {
                checkStatus(false, callback);
                return;
            }

            AppServices.logInfo("[UserStatusCheck] Showing loading fragment while login responds.");
            // show a loading fragment
            if (activity instanceof LoadingHost)
                ((LoadingHost)activity).getLoadingController().showLoading(R.string.logging_in_loading_message);

            // load the user, then restart this process, not logging with the server again
            new UserFetchTask(activity, AppServices.getServerManager().getCredentials(), new UserReceivedCallback(this, callback)).execute();
        }
        else if(activity instanceof NavigationHost)
        {
            // The user may be null here. The not-logged-in and null-user branches come first so
            // that every later branch can dereference it.
            final User user = User.getInstance();
            AppServices.logInfo("[UserStatusCheck] opening a fragment based on user " + user);

            ContentNavigator nav = ((NavigationHost) activity).getNavigator();

            // no logged in user and retrieving user failed
            if(!AppServices.getServerManager().isLoggedIn())
            {
                // Each screen branch pops the current content before showing its fragment; only
                // the retry branch skips the pop.
                nav.popContent();
                nav.showFragment(new WelcomeFragment2(), false);
            }
            else if(user == null)
            {
                // The retry screen targets Login, and its argument bundle is told to hide the top
                // bar buttons.
                FragmentUtils.showRetryFragment(nav, RetryTarget.Login).getArguments().putBoolean("hide_topbar_buttons", true);
            }
            else if (! user.hasProfilePictures())
            {
                nav.popContent();
                nav.showFragment(new ChoosePhotoSourceFragment(), false);

            }
            else if (! user.isCertified() && ! user.hasCertificationVideo() && pendingTutorial)
            {
                // The flag is cleared before the prompt shows, so the prompt appears once per time
                // the flag is set, even if the user leaves it without a video.
                pendingTutorial = false;
                nav.popContent();
                nav.showFragment(new CertificationPromptFragment(), false);
            }
            else if( user.getGender().isEmpty() || wizardStep == 0){
                // Gender is wizard index 0, and only this page marks the email verification prompt
                // for the user.
                EmailVerificationPrompt.markPrompted(user, activity);
                // For example, when the step is 0 this page shows and the step becomes 1, so the
                // next check forces the birthdate page even if gender is now set.
                wizardStep++;
                wizardOnHold=true;
                nav.popContent();
                nav.showFragment(new GenderFragment(), false);
            }
            else if( user.getBirthDate()== null || ZodiacUtils.getAge(user.getBirthDate())< activity.getResources().getInteger(R.integer.min_age) || wizardStep == 1) // birthdate
            {
                // Birthdate is index 1. It also shows when the age computed from the birthdate is
                // below the min_age resource, so a too-young date keeps returning here.
                wizardStep++;
                wizardOnHold=true;
                nav.popContent();
                nav.showFragment(new BirthdateFragment(), false);
            }
            else if(user.getInterestedIn().size()==0 || wizardStep == 2)
            {
                // Index 2: shown when no interested-in entry exists.
                wizardStep++;
                wizardOnHold=true;
                nav.popContent();
                nav.showFragment(new InterestedInFragment(), false);
            }
           else if(user.getLookingFor().isEmpty() || wizardStep == 3)
            {
                // Index 3: shown when looking-for is empty.
                wizardStep++;
                wizardOnHold=true;
                nav.popContent();
                nav.showFragment(new LookingForFragment(), false);
            }

            else if( user.isLifestyleDefaulted() || wizardStep == 4)
            {
                // Index 4: shown while the lifestyle answers are still defaulted.
                wizardStep++;
                wizardOnHold=true;
                nav.popContent();
                nav.showFragment(new LifestyleFragment(), false);
            }
              else if( user.getHeight() == 0f || user.getBodyType().isEmpty() || user.getEthnicity().isEmpty()|| wizardStep == 5)
            {
                // Index 5: a height of 0 counts as unset, as does an empty body type or ethnicity.
                wizardStep++;
                wizardOnHold=true;
                nav.popContent();
                nav.showFragment(new AppearanceFragment(), false);
            }
                else if( user.getEducation().isEmpty() || user.getReligion().isEmpty() || user.getLanguages().size()==0 || wizardStep == 6)
            {
                // Index 6: shown for empty education or religion, or when no language is listed.
                wizardStep++;
                wizardOnHold=true;
                nav.popContent();
                nav.showFragment(new CultureFragment(), false);
            }
            else if(wizardOnHold || wizardStep == 7)
            {
                // The bio page, index 7, shows after any earlier wizard page even when all data is
                // complete. Clearing the flag lets the next check move past it.
                wizardStep++;
                wizardOnHold=false;
                nav.popContent();
                nav.showFragment(new ProfileBioFragment(), false);
            }

            else if(!resumeWizardIfOnHold(callback) && !checkRegistrationId(callback) && !checkFacebookSession(callback) && !checkSubscription(callback) && !checkLocation(callback))
            {
                // Short-circuit evaluation runs the checks in this order and stops at the first
                // one returning true, which means it has handed the flow to other code. Success is
                // reached only when all of them return false.
                AppServices.logInfo("[UserStatusCheck] success");
                // A null callback is allowed; the pass then ends without notifying anyone.
                if(callback != null)
                    callback.run();
            }
        }
    }

    /**
     * When the flag is set and a user exists, it clears the flag and starts a profile save with
     * the current user. Only an error restarts the check here, through StatusRetryCallback.
     */
    private boolean resumeWizardIfOnHold(Runnable callback)
    {
        AppServices.logInfo("[UserStatusCheck] checking if wizard was left on hold "+ wizardOnHold   + " " + User.getInstance());
        if(wizardOnHold && User.getInstance() != null)
        {
            wizardOnHold = false;
            new ProfileUpdateTask(activity, User.getInstance(), new StatusRetryCallback(this, callback)).execute();
            return true;
        }
        else
            return false;
    }

    /**
     * Starts RegistrationIdTask and returns true when the tracker reports an id the user does not
     * list yet. A null or empty id is skipped. checkStatus calls this only after its null-user
     * branch.
     */
    private boolean checkRegistrationId(Runnable callback)
    {
        String regId = AppServices.getTracker().getRegistrationId();
        AppServices.logInfo("[UserStatusCheck] checking if user has current registration ID >" + regId + "<");
        User user = User.getInstance();
        if(regId != null && !regId.isEmpty() && !user.getAndroidRegIds().contains(regId))
        {
            new RegistrationIdTask(this, regId, user, callback).execute();
            return true;
        }

        return false;
    }

    /**
     * Applies only to users with a non-empty Facebook id. With no open session it opens one, and
     * FacebookSessionCallback continues from there. With an open session it fetches friends if the
     * activity can hold them and has none yet. It returns false when nothing is needed, including
     * when the activity cannot hold friends.
     */
    private boolean checkFacebookSession(Runnable callback)
    {
        AppServices.logInfo("[UserStatusCheck] checking if user has facebook ID and session needs update");
        // user has a facebook linked account
        if(! User.getInstance().getFacebookId().isEmpty())
        {
            AppServices.logInfo("[UserStatusCheck] checking session");
            Session session = Session.getActiveSession();

            // no session
            if(session == null || !session.isOpened())
            {
                AppServices.logInfo("[UserStatusCheck] opening session");
                FacebookHelper.openSession(activity, new FacebookSessionCallback(this, callback));
                return true;
            }
            // need to fetch friends
            else if(activity instanceof FacebookFriendsHolder)
            {
                FacebookFriendsHolder receiver = (FacebookFriendsHolder)activity;
                if(receiver.getFacebookFriends() == null)
                {
                    fetchFriends(callback);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Nothing runs when this task ends, so the flow continues through the friends fetch that
     * FacebookSessionCallback starts just before it.
     */
    void updateFacebookToken(String facebookToken)
    {
        AppServices.logInfo("[UserStatusCheck] updating the facebook token");
        new FacebookTokenTask(this, facebookToken).execute();
    }

    /**
     * FriendsFetchCallback passes the result to the activity and restarts the check with the same
     * callback.
     */
    final void fetchFriends(Runnable callback)
    {
        AppServices.logInfo("[UserStatusCheck] session opened, now getting friends list");
        FriendsFetcher fetcher = new FriendsFetcher();
        fetcher.fetch(new FriendsFetchCallback(this, callback));
    }

    /**
     * Compares the stored premium flag with the social hub's subscription. On a mismatch it adopts
     * the hub's value locally first, then PremiumUpdateTask sends it and restarts the check.
     */
    private boolean checkSubscription(Runnable callback)
    {
        AppServices.logInfo("[UserStatusCheck] checking if subscription status needs update");
        User user = User.getInstance();
        boolean isPremium = AppServices.getSocialHub().isSubscribed();
        AppServices.logInfo("[UserStatusCheck] user is premium " + user.isPremium() + " store item reports subscription " + isPremium);
        if(user.isPremium() != isPremium)
        {
            AppServices.logInfo("[UserStatusCheck] updating premium");
            user.setPremium(isPremium);
            new PremiumUpdateTask(this, user, callback).execute();
            return true;
        }
        return false;
    }

    /**
     * With a cached location, an update runs only when the user has moved far enough. Without one,
     * an activity implementing RunnableCallback is handed the final callback to run when ready,
     * which ends this pass. Otherwise the check passes.
     */
    private boolean checkLocation(Runnable callback)
    {
        if(AppServices.getFileCache().hasLocation())
        {
            Location jellyLocation = AppServices.getFileCache().getLocation();
            final User user = User.getInstance();
            Location currentLocation = new Location("user");
            currentLocation.setLatitude(user.getLatitude());
            currentLocation.setLongitude(user.getLongitude());

            int distance = Distance.distanceBetween(currentLocation, jellyLocation);

            // A missing timestamp defaults to 0, so the elapsed time spans the whole epoch and
            // days is non-zero; any distance above 4 then triggers an update.
            long timeSinceLastUpdate = System.currentTimeMillis() - getStatusPrefs().getLong("last_location_update_time", 0);
            // Integer division truncates at each step. For example, 30 hours is 108000000 ms,
            // giving 108000 s, 1800 min, 30 h and days = 1, while 23 hours gives days = 0.
            long seconds = timeSinceLastUpdate / 1000;
            long minutes = seconds / 60;
            long hours = minutes / 60;
            long days = hours / 24;

            AppServices.logInfo("[UserStatusCheck] checking users location" +
                    " jelly: " + jellyLocation +
                    " user: " + currentLocation.getLatitude() + " " + currentLocation.getLongitude() +
                    " dist: " + distance + " time since last update: " + timeSinceLastUpdate + " days: " + days);

            // distance > 20, or distance > 4 and at least a day since the last update
            if(distance > 20 ||
                    distance > 4 &&  days != 0)
            {
                    // For example, a distance of 10 updates only when at least 24 hours have
                    // passed since the last update, while 25 always updates.
                    new LocationUpdateTask(this, jellyLocation, user, callback).execute();
                    return true;
            }
        }
        else if(activity instanceof RunnableCallback)
        {
            RunnableCallback runnableCallback = (RunnableCallback)activity;
            runnableCallback.runWhenReady(callback);
            return true;
        }
        return false;
    }

    /**
     * Private preferences file, shared with LocationUpdateTask, which writes the
     * last_location_update_time value read by checkLocation.
     */
    final SharedPreferences getStatusPrefs()
    {
        return activity.getSharedPreferences("user_status_check", Context.MODE_PRIVATE);
    }
}
