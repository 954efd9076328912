/*
 * Builds the profile editing screen as a vertical stack of field editors inside
 * edit_profile_container. onViewCreated fills an ordered list of ProfileField editors. For each
 * one it then hands over the shared User instance, inflates the layout the editor names, appends
 * that view to the container and binds the editor to it, so list order is on-screen order. The
 * location editor is also kept in its own field, so onScrolled can push coordinates into it after
 * the screen is built.
 */
package com.obroria.jelly.editprofile;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.obroria.jelly.editprofile2.BioEditor;
import com.obroria.jelly.editprofile2.BirthdayEditor;
import com.obroria.jelly.editprofile2.BodyTypeEditor;
import com.obroria.jelly.editprofile2.ChildrenEditor;
import com.obroria.jelly.editprofile2.CurrentLocationEditor;
import com.obroria.jelly.editprofile2.DrinkingEditor;
import com.obroria.jelly.editprofile2.EducationEditor;
import com.obroria.jelly.editprofile2.EthnicityEditor;
import com.obroria.jelly.editprofile2.GenderEditor;
import com.obroria.jelly.editprofile2.HeightDropdownField;
import com.obroria.jelly.editprofile2.InterestedInDropdownField;
import com.obroria.jelly.editprofile2.InterestsField;
import com.obroria.jelly.editprofile2.LanguageDropdownField;
import com.obroria.jelly.editprofile2.LayoutOnlyEditor;
import com.obroria.jelly.editprofile2.LocationField;
import com.obroria.jelly.editprofile2.LookingForDropdownField;
import com.obroria.jelly.editprofile2.PetsField;
import com.obroria.jelly.editprofile2.ProfileField;
import com.obroria.jelly.editprofile2.ProfileSubmitEditor;
import com.obroria.jelly.editprofile2.ReligionEditor;
import com.obroria.jelly.editprofile2.SmokingEditor;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.user.User;

import java.util.ArrayList;

public class EditProfileFragment extends Fragment {

    /**
     * Ordered editors for the current view; cleared and refilled on every onViewCreated so a
     * recreated view does not stack a second copy of each field.
     */
    private final ArrayList<ProfileField> editors = new ArrayList<ProfileField>();
    /**
     * The same object that sits in editors; null until onViewCreated runs.
     */
    private LocationField locationField;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.edit_profile_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Activity activity = getActivity();
        User user = User.getInstance();
        // False when the fragment has no arguments or the flag is absent; the value is only passed
        // on to the submit editor.
        boolean goBack = getArguments() != null && getArguments().getBoolean("go_back_after_success", false);

        locationField = new LocationField(activity,
                activity.getSharedPreferences("search_options", Context.MODE_PRIVATE));

        editors.clear();
        editors.add(new GenderEditor());
        editors.add(new BirthdayEditor(this));
        editors.add(new InterestedInDropdownField(activity));
        editors.add(new LookingForDropdownField(activity));
        editors.add(locationField);
        editors.add(new BioEditor());
        editors.add(new CurrentLocationEditor(activity));
        editors.add(new HeightDropdownField(activity));
        editors.add(new BodyTypeEditor(activity));
        editors.add(new EthnicityEditor(activity));
        editors.add(new EducationEditor(activity));
        editors.add(new ReligionEditor(activity));
        editors.add(new LanguageDropdownField(activity));
        editors.add(new InterestsField(activity));
        // Header row from edit_profile_yes_no_header; it edits nothing and sits above the
        // children, pets, smoking and drinking editors.
        editors.add(new LayoutOnlyEditor(R.layout.edit_profile_yes_no_header));
        editors.add(new ChildrenEditor());
        editors.add(new PetsField());
        editors.add(new SmokingEditor());
        editors.add(new DrinkingEditor());
        // Kept last so the submit control appears below every field.
        editors.add(new ProfileSubmitEditor(activity, goBack));

        LinearLayout container = (LinearLayout) view.findViewById(R.id.edit_profile_container);
        LayoutInflater inflater = LayoutInflater.from(activity);
        // setUser comes before inflate and bind, so the editor already has the user when it binds.
        // bind follows addView, so the editor receives a view that is already in the container.
        for (ProfileField editor : editors) {
            editor.setUser(user);
            View editorView = inflater.inflate(editor.getLayoutResId(), container, false);
            container.addView(editorView);
            editor.bind(editorView);
        }
    }

    /**
     * Calls made before onViewCreated find locationField null and are dropped.
     */
    public void onScrolled(float latitude, float longitude) {
        if (locationField != null) {
            locationField.setCoordinates(latitude, longitude);
        }
    }
}
