/*
 * Inflates the static glance_settings_overridden layout and has no behavior of its own;
 * GlancePagerAdapter places it at the list model's overridden index.
 */
package com.obroria.jelly.g;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obroria.jelly.plus.R;

public class GlanceSettingsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.glance_settings_overridden, container, false);
    }

}
