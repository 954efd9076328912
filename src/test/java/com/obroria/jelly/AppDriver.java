package com.obroria.jelly;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.app.AlertDialog;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import com.obroria.jelly.plus.R;

import host.JellyHost;

/** Starts the app as the launcher does (against the replacement server test.sh starts) and drives its screens. */
public class AppDriver {
    /**
     * Both are replaced on every launch(); they always refer to the latest start of the launcher
     * activity.
     */
    public ActivityController<MainJellyActivity> controller;
    public MainJellyActivity activity;

    /**
     * The latest driver started, kept so that finish() can run its activity down; a later start
     * replaces it.
     */
    private static AppDriver last;

    /** Ends the test's activity, so that the app's statics (fragment instances) don't reach into the next test. */
    public static void finish() throws Exception {
        // A test may already have destroyed the activity itself. Only a live one is taken through
        // pause, stop and destroy, in that order.
        if (last != null && !last.activity.isDestroyed()) {
            last.controller.pause().stop().destroy();
        }
        last = null;
        // Runs after teardown, so the next test finds AppServices and User as a new process would.
        SignedIn.newProcess();
    }

    public static AppDriver start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JellyHost.bindServices(app);
        // Clears what a previous test left in AppServices before the launch reads it.
        SignedIn.newProcess();
        // A fresh time keeps that prompt from covering the screens this driver taps.
        app.getSharedPreferences("date_night", 0).edit().putLong("last_preference_time", System.currentTimeMillis()).commit(); // prompted Thu-Sat
        AppDriver driver = new AppDriver();
        driver.launch();
        // Registered only after launch() returns, so finish() never meets a driver without an
        // activity.
        last = driver;
        return driver;
    }

    /** Starts the app signed in as USER (see SignedIn.start), to drive it. */
    public static AppDriver start(SignedIn user) throws Exception {
        AppDriver driver = new AppDriver();
        driver.controller = user.start();
        driver.activity = driver.controller.get();
        last = driver;
        return driver;
    }

    /**
     * The wizard step reached, for tests to read: 2 once the birthday step shows, 8 at the bio
     * step.
     */
    public int wizardSteps;

    /** Signs up on a new install, adds a picture from the gallery, records the certification video, answers the 8 wizard steps and picks a location. */
    public static AppDriver signUpThroughWizard(String name, String email) throws Exception {
        AppDriver app = start();
        app.tap(R.id.welcome_bottom_panel_login_link_button);
        // The sign-up button is shown before it is enabled, so the wait is on enabled.
        app.until(() -> app.view(R.id.welcome_signup).isEnabled());
        app.tap(R.id.welcome_signup);
        app.untilShown(R.id.signup_go_button);
        app.type(R.id.signup_name_edittext, name);
        app.type(R.id.signup_email_edittext, email);
        app.type(R.id.signup_password_edittext, "secret123");
        app.type(R.id.signup_confirm_password_edittext, "secret123");
        app.tap(R.id.signup_go_button);
        app.untilShown(R.id.choose_photo_source_gallery_button);

        app.tap(R.id.choose_photo_source_gallery_button);
        // Written after the gallery tap and before the result arrives, so the URI in the result
        // points to a real 100x100 PNG.
        File file = new File(app.activity.getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Takes the gallery intent the tap started. receiveResult needs that same intent to route
        // the result back.
        Intent pick = shadowOf(app.activity).getNextStartedActivity();
        shadowOf(app.activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        app.untilShown(R.id.certification_prompt_button);
        app.tap(R.id.certification_prompt_button);
        JellyHost.answerWithVideo(app.activity, shadowOf(app.activity).getNextStartedActivity());
        app.untilShown(R.id.wizard_gender_female_button);

        app.tap(R.id.wizard_gender_female_button);
        app.untilShown(R.id.edit_profile_birthday_day_textview);
        app.wizardSteps = 2;
        app.tap(R.id.edit_profile_birthday_day_textview);
        // A negative row picks no row: the dialog's preset date stays and only the positive button
        // is pressed.
        app.pickInDialog(-1);
        app.untilShown(R.id.wizard_interestedin_men_button);
        app.tap(R.id.wizard_interestedin_men_button);
        app.untilShown(R.id.wizard_lookingfor_date_button);
        app.tap(R.id.wizard_lookingfor_date_button);
        app.untilShown(R.id.wizard_yesno_kids_no_btn);
        app.tap(R.id.wizard_yesno_kids_no_btn);
        // The four yes/no answers are on one step, so no wait is needed between these taps.
        app.tap(R.id.wizard_yesno_pets_yes_btn);
        app.tap(R.id.wizard_yesno_drink_no_btn);
        app.tap(R.id.wizard_yesno_smoke_no_btn);
        // Each of these two steps holds three dropdowns. Each dropdown opens a list dialog, and
        // row 1 is picked in it.
        for (Class<?> step : new Class<?>[] {com.obroria.jelly.wizard.AppearanceFragment.class, com.obroria.jelly.wizard.CultureFragment.class}) {
            app.untilContent(step);
            for (int block : new int[] {R.id.wizard_triple_dropdown_1, R.id.wizard_triple_dropdown_2, R.id.wizard_triple_dropdown_3}) {
                // The click goes to the text view inside the block, which is what opens the
                // dialog.
                app.view(block).findViewById(R.id.edit_profile_dropdown_textview).performClick();
                app.pickInDialog(1);
            }
        }
        app.untilShown(R.id.wizard_go_button);
        app.wizardSteps = 8;
        app.type(R.id.edit_profile_bio_edittext, "Hello there");
        app.tap(R.id.wizard_go_button);
        // Go starts the location picker. Its share menu item sets the result that is handed back
        // to the app.
        app.answerStartedActivity(picker -> shadowOf(picker).clickMenuItem(R.id.w_location_share_share));
        app.untilContent(com.obroria.jelly.howto2.HowToGlanceOneFragment.class);
        return app;
    }

    /** Steps through the main screen's how-to pages to the main screen. */
    public void toMainScreen() throws Exception {
        // The main screen counts as reached once the content area holds a DirectMessageFragment.
        final Callable<Boolean> main = () -> activity.getSupportFragmentManager().findFragmentById(R.id.content_container) instanceof com.obroria.jelly.g.DirectMessageFragment;
        // Waits for either the main screen or a how-to OK button, and taps OK on every pass that
        // has not reached the main screen.
        for (until(() -> main.call() || view(R.id.howto_ok_button).isShown()); !main.call(); until(() -> main.call() || view(R.id.howto_ok_button).isShown())) {
            tap(R.id.howto_ok_button);
            // Advances the clock by one second (10 × 100 ms) so that the tapped page's change runs
            // before the next check.
            for (int i = 0; i < 10; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
        }
    }

    /** Opens the drawer and taps the entry with that label. */
    public void openMenuEntry(int labelId) throws Exception {
        if (view(R.id.menu_listview) == null) { // still open after an entry that starts another screen
            untilShown(R.id.top_bar_drawer_button);
            tap(R.id.top_bar_drawer_button);
        }
        untilShown(R.id.menu_listview);
        ListView list = (ListView) view(R.id.menu_listview);
        // getView with a null convertView builds a fresh row to read its label from. The click
        // then uses that row, with i as both position and id.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (activity.getString(labelId).equals(((TextView) row.findViewById(R.id.menu_item_title)).getText().toString())) {
                list.performItemClick(row, i, i);
                return;
            }
        }
        fail("no menu entry " + activity.getString(labelId));
    }

    /** A (new or second) start of the launcher activity. */
    public void launch() {
        Application app = RuntimeEnvironment.getApplication();
        // The intent from the manifest's launcher entry, so the activity starts as the launcher
        // would start it.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() takes the activity through create, start, resume and visible.
        controller = Robolectric.buildActivity(MainJellyActivity.class, launch).setup();
        activity = controller.get();
    }

    public View view(int id) {
        return activity.findViewById(id);
    }

    public void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    /** A tap: a click, or a touch down and up for views that react to touch. */
    public void tap(int id) {
        View view = view(id);
        // performClick returns false when no click listener handled the click. In that case a
        // touch down and up at (1,1) is dispatched for views that react to touch.
        if (!view.performClick()) {
            long now = SystemClock.uptimeMillis();
            for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                // Both events carry the same time, so the pair makes a tap rather than a long
                // press.
                view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
            }
        }
    }

    /** Runs the main looper (and the clock) until the condition holds; background tasks are real threads. */
    public void until(Callable<Boolean> condition) throws Exception {
        // At most 300 rounds of 100 ms looper time each, which is 30 s of app clock. With the 20
        // ms sleeps, that is at least 6 s of real time.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // A condition that throws, for example on a view not yet inflated, counts as not met.
            try {
                if (condition.call()) {
                    return;
                }
            } catch (RuntimeException e) {
                // not there yet
            }
            // idleFor only advances the looper. The real sleep gives background threads, such as
            // HTTP calls, time to progress.
            Thread.sleep(20);
        }
        // Names the fragments, the latest dialog and any pending started activity, to show where
        // the flow stopped.
        fail("timed out waiting on " + activity.getSupportFragmentManager().getFragments() + " dialog " + ShadowDialog.getLatestDialog() + " started " + shadowOf(activity).peekNextStartedActivity());
    }

    /** Picks row N of the list in the dialog on top, then presses its button if it stays open. */
    public void pickInDialog(int row) throws Exception {
        // getLatestDialog may return a dialog already dismissed, so the wait also requires
        // isShowing.
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (row >= 0) {
            ListView list = find(dialog.getWindow().getDecorView(), ListView.class);
            // getChildAt counts laid-out children, so the row must already be on screen.
            list.performItemClick(list.getChildAt(row), row, row);
        }
        // A list that closes its dialog on a pick needs no button press. Only a dialog still open
        // gets its positive button pressed.
        if (dialog.isShowing()) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
    }

    /** Taps a view inside the dialog on top. */
    public void pickInDialogView(int id) throws Exception {
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(id) != null);
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /**
     * Depth-first search that includes the root view itself. Returns the first view of that type,
     * or null if there is none.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Runs the activity the app started for a result, lets it act, and hands its result back. */
    public void answerStartedActivity(java.util.function.Consumer<Activity> act) throws Exception {
        until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Needs an explicit intent, since its component names the class to build.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity started = Robolectric.buildActivity(type, intent).setup().get();
        act.accept(started);
        // Returns the result code and data the started activity set, against the same intent the
        // app started.
        shadowOf(activity).receiveResult(intent, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
    }

    /** A call of the replacement server outside the app (as another device would make it); returns the status. */
    public static int post(String path, String json) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:8080/api/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        // The request is sent by getResponseCode; until then the body is only written out.
        c.getOutputStream().write(json.getBytes("UTF-8"));
        return c.getResponseCode();
    }

    /** Waits until the content area shows a fragment of that type. */
    public void untilContent(final Class<?> type) throws Exception {
        until(() -> type.isInstance(activity.getSupportFragmentManager().findFragmentById(com.obroria.jelly.plus.R.id.content_container)));
    }

    /** Waits until the panel on top is of that type. */
    public void untilPanel(final Class<?> type) throws Exception {
        until(() -> type.isInstance(activity.getPanelManager().currentPanel()));
    }

    public void untilShown(final int id) throws Exception {
        // view() returns null until the layout holding the id exists, so the null check comes
        // first.
        until(() -> view(id) != null && view(id).isShown());
    }
}
