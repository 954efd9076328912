package com.obroria.jelly;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

public interface ActivityHost {

    FragmentManager getSupportFragmentManager();

    boolean isStarted();

    Activity getActivity();
}
