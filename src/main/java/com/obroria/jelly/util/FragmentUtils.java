/*
 * Builds a DowntimeFragment that carries a retry target as its serialized argument, and shows it
 * through a ContentNavigator. It reports connection errors either as a panel alert or as a toast,
 * depending on the activity type.
 */
package com.obroria.jelly.util;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.obroria.jelly.navigation.ContentNavigator;
import com.obroria.jelly.panel.PanelHost;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.util.fragments.AlertFragment;
import com.obroria.jelly.util.fragments.DowntimeFragment;
import com.obroria.jelly.util.fragments.RetryTarget;

public class FragmentUtils {

    public static Fragment createRetryFragment(RetryTarget target) {
        DowntimeFragment fragment = new DowntimeFragment();
        Bundle args = new Bundle();
        // The target goes into the arguments under "retry_action", so it is restored along with
        // the fragment.
        args.putSerializable("retry_action", target);
        fragment.setArguments(args);
        return fragment;
    }

    public static Fragment showRetryFragment(ContentNavigator navigator, RetryTarget target) {
        Fragment fragment = createRetryFragment(target);
        navigator.showFragment(fragment, false);
        return fragment;
    }

    public static void showConnectionError(Activity activity) {
        if (activity == null) {
            return;
        }
        // Activities that host panels get an AlertFragment built from string resource ids for the
        // title, body and dismiss button. Any other activity gets a short toast with only the
        // title text.
        if (activity instanceof PanelHost) {
            AlertFragment alert = new AlertFragment();
            Bundle args = new Bundle();
            args.putInt("title_id", R.string.exception_connection_error);
            args.putInt("body_id", R.string.exception_connection_error_suggestion);
            args.putInt("dismiss_id", R.string.ok);
            alert.setArguments(args);
            ((PanelHost) activity).getPanelManager().showPanel(alert);
        } else {
            Toast.makeText(activity, R.string.exception_connection_error, Toast.LENGTH_SHORT).show();
        }
    }
}
