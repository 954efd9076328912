/*
 * Step 3 of the wizard shows three buttons for men, women or both, and tapping one hides the other
 * two. The choice rewrites the user's interested-in list: the list is cleared, then filled with
 * one or two gender keys. The base class then schedules the next step.
 */
package com.obroria.jelly.wizard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obroria.jelly.plus.R;
import com.obroria.jelly.user.User;

public class InterestedInFragment extends WizardStepFragment {
    
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup parent, 
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.wizard_interestedin, parent, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    View menButton = view.findViewById(R.id.wizard_interestedin_men_button);
    View womenButton = view.findViewById(R.id.wizard_interestedin_women_button);
    View bothButton = view.findViewById(R.id.wizard_interestedin_both_button);
    // Each option lists the other two as the views to hide, so whichever button is tapped remains
    // the only one visible.
    selectOption(menButton, womenButton, bothButton);
    selectOption(womenButton, menButton, bothButton);
    selectOption(bothButton, menButton, womenButton);
  }

  @Override
  protected void onOptionSelected(View selectedOption) {
    super.onOptionSelected(selectedOption);
    User u = User.getInstance();
    // Clearing first means no earlier entries remain. Choosing both yields gender.male then
    // gender.female, and choosing men yields only gender.male.
    u.getInterestedIn().clear();
    if (selectedOption.getId() == R.id.wizard_interestedin_men_button
        || selectedOption.getId() == R.id.wizard_interestedin_both_button) {
      u.getInterestedIn().add("gender.male");
    }

    if (selectedOption.getId() == R.id.wizard_interestedin_women_button
        || selectedOption.getId() == R.id.wizard_interestedin_both_button) {
      u.getInterestedIn().add("gender.female");
    }
  }

  @Override
  protected int getStepNumber() {
    return 3;
  }
}
