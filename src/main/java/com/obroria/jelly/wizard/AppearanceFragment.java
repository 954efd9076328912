/*
 * Step 6 of the wizard inflates a layout with three dropdown blocks and wires a height, a body
 * type and an ethnicity editor to the shared User singleton. Each editor gets this fragment as its
 * listener, then the user, and is then bound to its block. Every change lands in onFieldChanged,
 * which reads all three values back from User and schedules the next step once each one is filled.
 * After binding, the icon inside each block is replaced with one that matches its field.
 */
package com.obroria.jelly.wizard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obroria.jelly.editprofile2.BodyTypeEditor;
import com.obroria.jelly.editprofile2.EthnicityEditor;
import com.obroria.jelly.editprofile2.HeightDropdownField;
import com.obroria.jelly.editprofile2.ProfileField;
import com.obroria.jelly.editprofile2.ProfileFieldListener;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.user.User;

public class AppearanceFragment extends WizardStepFragment implements ProfileFieldListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.wizard_triple_dropdown, parent, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View heightBlock = view.findViewById(R.id.wizard_triple_dropdown_1);
        View bodyTypeBlock = view.findViewById(R.id.wizard_triple_dropdown_2);
        View ethnicityBlock = view.findViewById(R.id.wizard_triple_dropdown_3);

        HeightDropdownField heightField = new HeightDropdownField(getActivity());
        BodyTypeEditor bodyTypeField = new BodyTypeEditor(getActivity());
        EthnicityEditor ethnicityField = new EthnicityEditor(getActivity());

        // All three editors report to this fragment and write to the same User instance, so
        // onFieldChanged can check the combined state whichever field changed.
        heightField.setListener(this);
        bodyTypeField.setListener(this);
        ethnicityField.setListener(this);

        heightField.setUser(User.getInstance());
        bodyTypeField.setUser(User.getInstance());
        ethnicityField.setUser(User.getInstance());

        heightField.bind(heightBlock);
        bodyTypeField.bind(bodyTypeBlock);
        ethnicityField.bind(ethnicityBlock);

        // The three blocks share one inner layout, so the icon is found by the same id in each
        // block and only the drawable differs.
        ImageView dd1Ico = (ImageView)heightBlock.findViewById(R.id.wizard_dropdown_icon);
        dd1Ico.setImageResource(R.drawable.wiz_height_ico);
        ImageView dd2Ico = (ImageView)bodyTypeBlock.findViewById(R.id.wizard_dropdown_icon);
        dd2Ico.setImageResource(R.drawable.wiz_bodytype_ico);

        ImageView dd3Ico = (ImageView)ethnicityBlock.findViewById(R.id.wizard_dropdown_icon);
        dd3Ico.setImageResource(R.drawable.wiz_ethnicity_ico);
        
    }

    @Override
    protected int getStepNumber() {
        return 6;
    }

	@Override
	public void onFieldChanged(ProfileField field) {
		// Advances only when ethnicity and body type are non-empty strings and height is above
		// zero; for example, with both strings filled but a height of 0.0 the user stays on this
		// step. The check runs on every field change, so later edits after completion schedule the
		// next step again.
		if (!User.getInstance().getEthnicity().isEmpty() &&
				!User.getInstance().getBodyType().isEmpty() &&
				User.getInstance().getHeight() > 0.0F) {
			scheduleNextStep();
		}
	}
}
