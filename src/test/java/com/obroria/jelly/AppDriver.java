package com.obroria.jelly;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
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

import java.time.Duration;
import java.util.concurrent.Callable;

import host.JellyHost;

/** Starts the app as the launcher does (against the replacement server test.sh starts) and drives its screens. */
public class AppDriver {
    public ActivityController<MainJellyActivity> controller;
    public MainJellyActivity activity;

    public static AppDriver start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JellyHost.bindServices(app);
        AppDriver driver = new AppDriver();
        driver.launch();
        return driver;
    }

    /** A (new or second) start of the launcher activity. */
    public void launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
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
        if (!view.performClick()) {
            long now = SystemClock.uptimeMillis();
            for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
            }
        }
    }

    /** Runs the main looper (and the clock) until the condition holds; background tasks are real threads. */
    public void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                if (condition.call()) {
                    return;
                }
            } catch (RuntimeException e) {
                // not there yet
            }
            Thread.sleep(20);
        }
        fail("timed out waiting on " + activity.getSupportFragmentManager().getFragments() + " dialog " + ShadowDialog.getLatestDialog() + " started " + shadowOf(activity).peekNextStartedActivity());
    }

    /** Picks row N of the list in the dialog on top, then presses its button if it stays open. */
    public void pickInDialog(int row) throws Exception {
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (row >= 0) {
            ListView list = find(dialog.getWindow().getDecorView(), ListView.class);
            list.performItemClick(list.getChildAt(row), row, row);
        }
        if (dialog.isShowing()) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
    }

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
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity started = Robolectric.buildActivity(type, intent).setup().get();
        act.accept(started);
        shadowOf(activity).receiveResult(intent, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
    }

    /** Waits until the content area shows a fragment of that type. */
    public void untilContent(final Class<?> type) throws Exception {
        until(() -> type.isInstance(activity.getSupportFragmentManager().findFragmentById(com.obroria.jelly.plus.R.id.content_container)));
    }

    public void untilShown(final int id) throws Exception {
        until(() -> view(id) != null && view(id).isShown());
    }
}
