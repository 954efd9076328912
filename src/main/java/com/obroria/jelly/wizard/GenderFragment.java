/*
 * Step 1 of the wizard shows a male and a female button. Tapping one hides the other, stores a
 * gender key on the shared User and, through the base class, schedules the next step.
 */
package com.obroria.jelly.wizard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obroria.jelly.plus.R;
import com.obroria.jelly.user.User;

public class GenderFragment extends WizardStepFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.wizard_gender, parent, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		View maleButton = view.findViewById(R.id.wizard_gender_male_button);
		View femaleButton = view.findViewById(R.id.wizard_gender_female_button);
		// Each call makes the first view tappable and lists the one to hide, so the pair is
		// registered in both directions.
		selectOption(maleButton, femaleButton);
		selectOption(femaleButton, maleButton);
	}

	@Override
	protected void onOptionSelected(View selectedOption) {
		// The base call only posts the move to the next step after a 500 ms delay, so the gender
		// is stored well before that move runs.
		super.onOptionSelected(selectedOption);
		User.getInstance()
				.setGender(
						(selectedOption.getId() == R.id.wizard_gender_male_button) ? "gender.male"
								: "gender.female");
	}

	@Override
	protected int getStepNumber() {
		return 1;
	}
}
