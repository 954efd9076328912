/*
 * Step 7 of the wizard reuses the three-dropdown layout and wires an education, a religion and a
 * language editor to the shared User singleton. Each editor gets this fragment as its listener,
 * then the user, and is then bound to its block, and each block gets its own icon. Every change
 * lands in onFieldChanged, which advances the wizard once all three answers are present on User.
 */
package com.obroria.jelly.wizard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obroria.jelly.editprofile2.EducationEditor;
import com.obroria.jelly.editprofile2.LanguageDropdownField;
import com.obroria.jelly.editprofile2.ProfileField;
import com.obroria.jelly.editprofile2.ProfileFieldListener;
import com.obroria.jelly.editprofile2.ReligionEditor;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.user.User;

public class CultureFragment extends WizardStepFragment implements ProfileFieldListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.wizard_triple_dropdown, parent, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		View educationBlock = view.findViewById(R.id.wizard_triple_dropdown_1);
		View religionBlock = view.findViewById(R.id.wizard_triple_dropdown_2);
		View languageBlock = view.findViewById(R.id.wizard_triple_dropdown_3);

		EducationEditor educationField = new EducationEditor(getActivity());
		ReligionEditor religionField = new ReligionEditor(getActivity());
		LanguageDropdownField languageField = new LanguageDropdownField(getActivity());

		// The listener is set before the user and the bind call, as in the appearance step, and
		// every editor reports to this same fragment.
		educationField.setListener(this);
		religionField.setListener(this);
		languageField.setListener(this);

		educationField.setUser(User.getInstance());
		religionField.setUser(User.getInstance());

		languageField.setUser(User.getInstance());

		educationField.bind(educationBlock);
		religionField.bind(religionBlock);

		languageField.bind(languageBlock);

		// Each block holds the same icon id, so the lookup is scoped to the block and only the
		// drawable changes.
		ImageView dd1Ico = (ImageView) educationBlock
				.findViewById(R.id.wizard_dropdown_icon);
		dd1Ico.setImageResource(R.drawable.wiz_school_ico);
		ImageView dd2Ico = (ImageView) religionBlock
				.findViewById(R.id.wizard_dropdown_icon);
		dd2Ico.setImageResource(R.drawable.wiz_religion_ico);

		ImageView dd3Ico = (ImageView) languageBlock
				.findViewById(R.id.wizard_dropdown_icon);
		dd3Ico.setImageResource(R.drawable.wiz_language_ico);

	}

	@Override
	protected int getStepNumber() {
		return 7;
	}

	@Override
	public void onFieldChanged(ProfileField field) {
		// Advances only when education and religion are non-empty strings and at least one
		// language is in the list; for example, picking a language while religion is still empty
		// does nothing. This is rechecked on every change.
		if (!User.getInstance().getEducation().isEmpty()
				&& !User.getInstance().getReligion().isEmpty()
				&& User.getInstance().getLanguages().size() > 0) {
			scheduleNextStep();
		}
	}
}
