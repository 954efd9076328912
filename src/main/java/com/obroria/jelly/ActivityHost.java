/*
 * Lets components reach the host activity, its fragment manager and whether it is started.
 */
package com.obroria.jelly;

import android.app.Activity;
import androidx.fragment.app.FragmentManager;

public interface ActivityHost {

    FragmentManager getSupportFragmentManager();

    boolean isStarted();

    Activity getActivity();
}
