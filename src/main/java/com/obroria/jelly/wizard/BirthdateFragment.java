/*
 * Step 2 of the wizard binds a birthday editor to the shared User and checks the chosen date
 * against a minimum age read from resources. Each time the editor reports a change, the age is
 * computed from the date now stored on User. An age below the minimum shows an alert panel and
 * keeps the user on this step; any other age schedules the next step.
 */
package com.obroria.jelly.wizard;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obroria.jelly.editprofile2.BirthdayChangeListener;
import com.obroria.jelly.editprofile2.BirthdayEditor;
import com.obroria.jelly.panel.PanelHost;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.user.User;
import com.obroria.jelly.util.ZodiacUtils;
import com.obroria.jelly.util.fragments.AlertFragment;

public class BirthdateFragment extends WizardStepFragment {

    BirthdayEditor birthdatePicker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.wizard_birthdate, parent, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        birthdatePicker = new BirthdayEditor(this);
        birthdatePicker.setUser(User.getInstance());
        birthdatePicker.bind(view);
        birthdatePicker.setChangeListener(new BirthdayChangeListener() {
            @Override
            public void onChanged() {
                User u = User.getInstance();
                Activity activity = getActivity();
                // The age comes from User rather than from the editor, so the editor must have
                // stored the new date before onChanged fires. With min_age at 18, for example, an
                // age of 17 shows the alert and an age of 18 advances.
                if (ZodiacUtils.getAge(u.getBirthDate()) < activity.getResources().getInteger(R.integer.min_age)) {
                    // When the activity is not a PanelHost, a date that is too young does nothing:
                    // no alert is shown and the step does not advance.
                    if (activity instanceof PanelHost) {
                        AlertFragment alertFrg = new AlertFragment();
                        Bundle args = new Bundle();
                        args.putInt("title_id", R.string.exception_age_too_low_title);
                        // The body text is formatted with the same min_age value, so the message
                        // names the limit that was applied.
                        args.putString("body", activity.getString(
                        		R.string.exception_age_too_low_body,
                        		activity.getResources().getInteger(R.integer.min_age)));
                        alertFrg.setArguments(args);
                        ((PanelHost) activity).getPanelController().showPanel(alertFrg);
                    }
                } else {
                    scheduleNextStep();
                }
            }
        });

    }

    @Override
    protected int getStepNumber() {
        return 2;
    }
}
